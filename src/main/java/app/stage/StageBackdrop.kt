/*
 * Groups a backdrop style, two colour arrays, a star count, a star colour and a star size.
 */
package app.stage

class StageBackdrop(
    val kind: BackgroundStyle,
    val top: FloatArray,
    val bottom: FloatArray,
    val stars: Int,
    val starColor: FloatArray,
    val starSize: Float,
)
