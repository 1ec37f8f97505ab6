/*
 * Closed set of drawing parts: straight lines and bent arcs between two points, and glyphs or text
 * placed at an offset and scaled or sized.
 */
package com.solnelin.pianocompanionengine

sealed class SymbolPart {
    data class Line(val x1: Float, val y1: Float, val x2: Float, val y2: Float) : SymbolPart()
    data class Arc(val x1: Float, val y1: Float, val x2: Float, val y2: Float, val bend: Float) : SymbolPart()
    data class Glyph(val glyph: String, val dx: Float, val dy: Float, val scale: Float) : SymbolPart()
    data class Text(val text: String, val dx: Float, val dy: Float, val size: Float, val italic: Boolean) : SymbolPart()
}
