/*
 * Paints up to four solid edge strips inside its bounds, one per side, with the bottom strip in
 * its own colour and the other three sharing one paint. Callers set the four public width fields,
 * in pixels, after construction; each width starts at 0, so nothing is drawn until at least one is
 * set. A strip is drawn only when its width is above zero, and strips may overlap at the corners.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

    /**
     * Draws borders of configurable width on each side of its bounds
     */
    internal class BorderDrawable(color: Int, bottomColor: Int) : Drawable() {
        override fun draw(canvas: Canvas) {
            val bounds: Rect = getBounds()
            if (topWidth > 0) {
                // The top strip runs the full width, from bounds.top down to top plus topWidth;
                // with top 10 and topWidth 2 it fills y 10 to 12.
                canvas.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right
                        .toFloat(), (bounds.top + topWidth).toFloat(), paint)
            }
            if (bottomWidth > 0) {
                // The bottom edge uses bottomPaint, so it can differ from the other three sides.
                canvas.drawRect(bounds.left.toFloat(), (bounds.bottom - bottomWidth)
                        .toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), bottomPaint)
            }
            if (leftWidth > 0) {
                canvas.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), (bounds.left + leftWidth)
                        .toFloat(), bounds.bottom.toFloat(), paint)
            }
            if (rightWidth > 0) {
                canvas.drawRect((bounds.right - rightWidth).toFloat(), bounds.top.toFloat(), bounds.right
                        .toFloat(), bounds.bottom.toFloat(), paint)
            }
        }

        /**
         * Alpha and colour filters are ignored, so the colours from the constructor are always
         * drawn unchanged.
         */
        override fun setAlpha(alpha: Int) {
            // Nothing
        }

        override fun setColorFilter(cf: ColorFilter?) {
            // Nothing
        }

        override fun getOpacity(): Int {
            // Reports translucent, since the area between the strips is left undrawn.
            return PixelFormat.TRANSLUCENT
        }

        var leftWidth = 0
        var topWidth = 0
        var rightWidth = 0
        var bottomWidth = 0
        val paint: Paint
        val bottomPaint: Paint

        init {

            paint = Paint()
            paint.setColor(color)
            bottomPaint = Paint()
            bottomPaint.setColor(bottomColor)
        }
    }
