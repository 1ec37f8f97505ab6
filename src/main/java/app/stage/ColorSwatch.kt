/*
 * Pairs a tempo value with a color held as a float array.
 */
package app.stage

internal class ColorSwatch(val tempo: Float, val color: FloatArray)
