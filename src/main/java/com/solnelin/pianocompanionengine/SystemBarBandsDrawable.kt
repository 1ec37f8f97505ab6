/*
 * Fills two full-width bands of the drawable's bounds and leaves the area between them unpainted.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Overlay for an edge-to-edge content root (UiHelper.setupEdgeToEdge): paints the status bar
 * band at the top in [topColor] and the navigation bar band at the bottom in [bottomColor].
 */
class SystemBarBandsDrawable(topColor: Int, bottomColor: Int) : Drawable() {
    private val topPaint = Paint().apply { color = topColor }
    private val bottomPaint = Paint().apply { color = bottomColor }
    private var topHeight = 0
    private var bottomHeight = 0

    /**
     * An unchanged pair of heights returns before invalidateSelf, so repeated calls with the same
     * values request no redraw.
     */
    fun setBandHeights(top: Int, bottom: Int) {
        if (top == topHeight && bottom == bottomHeight) return
        topHeight = top
        bottomHeight = bottom
        invalidateSelf()
    }

    /**
     * With bounds from 0 to 2000 and heights of 80 and 120, the bands cover 0 to 80 and 1880 to
     * 2000. A height of 0 or less skips its band.
     */
    override fun draw(canvas: Canvas) {
        val b = bounds
        if (topHeight > 0) {
            canvas.drawRect(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), (b.top + topHeight).toFloat(), topPaint)
        }
        if (bottomHeight > 0) {
            canvas.drawRect(b.left.toFloat(), (b.bottom - bottomHeight).toFloat(), b.right.toFloat(), b.bottom.toFloat(), bottomPaint)
        }
    }

    /**
     * Alpha and color filter go to both paints, so the two bands always change together.
     */
    override fun setAlpha(alpha: Int) {
        topPaint.alpha = alpha
        bottomPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        topPaint.colorFilter = colorFilter
        bottomPaint.colorFilter = colorFilter
    }

    /**
     * Reported as TRANSLUCENT because the middle of the bounds is never painted.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
