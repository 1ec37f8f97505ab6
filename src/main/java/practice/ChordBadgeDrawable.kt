/*
 * Draws a fixed chord label centred in a pill-shaped outline that spans the middle 60% of the
 * bounds, with an optional fill beneath it. All three paints are built once from the constructor
 * size and colours, and alpha and colour filter are applied to all three together.
 */
package practice

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * Square drawable showing the chord symbol "Am" in a rounded outline, optionally filled.
 */
class ChordBadgeDrawable(
    val showBackground: Boolean,
    size: Int,
    strokeColor: Int,
    fillColor: Int,
    textColor: Int,
) : Drawable() {
    val size = size

    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Stroke scales with size, so a 48 px badge gets a 4 px outline.
        strokeWidth = size / 12f
        color = strokeColor
    }
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = fillColor
    }
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
        textSize = size * 0.42f
        color = textColor
    }

    val rect = RectF()

    override fun draw(canvas: Canvas) {
        val b = bounds
        val text = "Am"
        val w = b.width().toFloat()
        val h = b.height().toFloat()
        // Insets each side by the stroke width, so the outline, which is centred on the path,
        // stays inside the bounds; vertically the badge runs from 20% to 80% of the height.
        rect.set(b.left + strokePaint.strokeWidth, b.top + h * 0.2f, b.left + w - strokePaint.strokeWidth, b.top + h * 0.8f)
        // A radius of half the height makes both ends fully round.
        val radius = rect.height() / 2f
        if (showBackground) {
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
        // The outline is drawn after the fill so it stays on top.
        canvas.drawRoundRect(rect, radius, radius, strokePaint)
        val cx = rect.centerX()
        val cy = rect.centerY()
        // Centre the text vertically on the badge.
        val textBaseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, cx, textBaseline, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
        fillPaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = size
    override fun getIntrinsicHeight() = size
}
