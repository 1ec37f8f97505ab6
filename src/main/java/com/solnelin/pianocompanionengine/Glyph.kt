/*
 * Immutable Shape value holding glyph text, x and y offsets, and a scale.
 */
package com.solnelin.pianocompanionengine

data class Glyph(
    val glyph: String,
    val dx: Float,
    val dy: Float,
    val scale: Float,
) : Shape()
