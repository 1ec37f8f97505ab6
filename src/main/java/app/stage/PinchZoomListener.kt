package app.stage

import android.view.ScaleGestureDetector

/** Pinch to zoom the stage view, kept between 1x and 6x. */
internal class PinchZoomListener(
  private val zoomView: StageDrawView,
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
  override fun onScale(d: ScaleGestureDetector): Boolean {
    val v = zoomView
    val target = (v.scale * d.scaleFactor).coerceIn(1f, 6f)
    // The factor is relative to the current scale, so clamping holds: at scale 5 with factor 1.5,
    // the target is 6 and the factor becomes 1.2.
    val factor = target / v.scale
    v.scale = target
    v.drawMatrix.postScale(factor, factor, d.focusX, d.focusY)
    v.clampToBounds()
    v.invalidate()
    return true
  }
}
