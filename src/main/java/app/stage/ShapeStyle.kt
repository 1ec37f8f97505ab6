/*
 * Immutable bundle of stroke kind, dimensions, colors and a depth flag for shapes.
 */
package app.stage

class ShapeStyle(val kind: StrokeStyle, val length: Float, val thickness: Float, val weight: Float, val spread: Float, val accent: Float, val depth: Boolean, val labelColor: FloatArray, val ink: FloatArray, val halo: Float, val vine: FloatArray)
