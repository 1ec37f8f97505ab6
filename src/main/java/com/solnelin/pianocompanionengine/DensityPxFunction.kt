/*
 * Converts dp to pixels: multiplies by scale, truncating toward zero.
 */
package com.solnelin.pianocompanionengine

/** Scales a value to whole pixels by a fixed factor. */
class DensityPxFunction(val scale: Float) : (Float) -> Int {
  override fun invoke(dp: Float): Int = (dp * scale).toInt()
}
