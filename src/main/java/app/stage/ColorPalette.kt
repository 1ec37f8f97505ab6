/*
 * Holds seven float-array colors and one glow value, all read-only.
 */
package app.stage

class ColorPalette(val deep: FloatArray, val mid: FloatArray, val core: FloatArray, val haze: FloatArray, val glow: Float, val hot: FloatArray, val warm: FloatArray, val cold: FloatArray)
