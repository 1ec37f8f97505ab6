/*
 * Holds a visual theme's mode, colour arrays, scale, level and optional label.
 */
package app.stage

class ThemeStyle(
    val kind: VisualMode,
    val color: FloatArray,
    val glow: FloatArray,
    val bloom: FloatArray,
    val scale: Float,
    val level: Int,
    val label: String?,
)
