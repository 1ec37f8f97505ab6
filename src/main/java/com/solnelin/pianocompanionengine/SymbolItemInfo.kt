/*
 * Immutable description of one symbol entry: title, Unicode glyph, and optional number, line
 * settings, description and shape parts.
 */
package com.solnelin.pianocompanionengine

data class SymbolItemInfo(
        val titleString: String,
        val symbolUnicode: String,
        val needsLines: Boolean = false,
        val numberString: String = "",
        val linesOffset: Int = 0,
        val description: String = "",
        val parts: List<Shape>? = null
)
