/*
 * A plain value holder for a paint style with its per-key float arrays, outline, shading flag and
 * label settings.
 */
package app.stage

class NoteLabelStyle(
    val kind: PaintStyle,
    val white: FloatArray,
    val black: FloatArray,
    val outline: FloatArray,
    val outlineWidth: Float,
    val shaded: Boolean,
    val labelColor: FloatArray,
    val labelScale: Float,
)
