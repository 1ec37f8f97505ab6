/*
 * Measures and paints a pill around a span's text at three quarters of the surrounding text size.
 * getSize and draw compute the same width, so the space the layout reserves matches the pill that
 * is drawn.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

// Pill-style replacement span drawing bold text on a rounded background.
class PillTagSpan(private val textPadding: Float) : ReplacementSpan() {
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val tagPaint = Paint(paint)
        tagPaint.textSize = paint.textSize * 0.75f
        tagPaint.isFakeBoldText = true
        val textWidth = tagPaint.measureText(text, start, end)
        // The width is the text plus 6 * textPadding on each side; for example, text of 40 px with
        // textPadding 2 gives 40 + 24 = 64. fm is left unchanged, so the line height is not
        // altered.
        return (textWidth + textPadding * 6 * 2).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val tagPaint = Paint(paint)
        tagPaint.textSize = paint.textSize * 0.75f
        tagPaint.isFakeBoldText = true
        val textWidth = tagPaint.measureText(text, start, end)
        // The height is the text's ascent-to-descent span plus 4 * textPadding, and the radius is
        // half of it, so both ends are fully round.
        val height = tagPaint.descent() - tagPaint.ascent() + textPadding * 4
        val centerY = (top + bottom) / 2f
        val rectLeft = x
        val rectRight = x + textWidth + textPadding * 6 * 2

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = 0xFFF19314.toInt()
        val rect = RectF(rectLeft, centerY - height / 2f, rectRight, centerY + height / 2f)
        val radius = height / 2f
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint)

        tagPaint.color = 0xFF1A1A1A.toInt()
        // Subtracting the mean of ascent and descent centers the glyphs on the rectangle's middle.
        val textY = centerY - (tagPaint.ascent() + tagPaint.descent()) / 2f
        canvas.drawText(text, start, end, x + textPadding * 6, textY, tagPaint)
    }
}
