/*
 * A Shape holding a string with offsets dx and dy, a size and an italic flag.
 */
package com.solnelin.pianocompanionengine

data class Text(
    val text: String,
    val dx: Float,
    val dy: Float,
    val size: Float,
    val italic: Boolean,
) : Shape()
