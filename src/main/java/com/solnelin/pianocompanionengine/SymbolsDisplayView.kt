/*
 * Draws a music symbol centered in the view, optionally over a five-line staff whose spacing is
 * 12% of the view height. When `parts` is set, each shape is placed in staff-space units from the
 * view center, with positive y pointing up. Otherwise the single `symbolUnicode` string is drawn
 * in the Bravura typeface. Paints are built on every draw, except the staff-line paint, which
 * lives in the companion object.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.solnelin.pianochords.R
import androidx.core.content.ContextCompat

class SymbolsDisplayView : View {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Drawn only while `parts` is null.
     */
    var symbolUnicode = ""
    /**
     * When non-null, this takes precedence and `symbolUnicode` and `linesOffset` are ignored.
     */
    var parts: List<Shape>? = null
    var linesOffset: Int = 0
    var needsLines = false

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val typeface = TypefaceCache.instance.loadTypeface(context, R.font.bravura)
        val paint = Paint(Color.BLACK)
        paint.isAntiAlias = true
        paint.typeface = typeface
        if (parts != null) {
            // Distance between two staff lines
            val s = measuredHeight * 0.12f
            val centerX = measuredWidth / 2f
            val centerY = measuredHeight / 2f
            if (needsLines) {
                // Draws lines at center ±2s, ±s and center; for example, height 100 gives s=12 and
                // lines at y 26, 38, 50, 62, 74.
                for (i in -2..2) {
                    val y = centerY + i * s
                    canvas.drawLine(0f, y, measuredWidth.toFloat(), y, strokePaint)
                }
            }
            // Glyphs and text fill with the ink colour; lines and arcs stroke at 0.14 of a staff
            // space with round ends.
            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.pc_ink) }
            val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(context, R.color.pc_ink)
                style = Paint.Style.STROKE
                strokeWidth = s * 0.14f
                strokeCap = Paint.Cap.ROUND
            }
            val bounds = Rect()
            for (p in parts.orEmpty()) {
                when (p) {
                    is Glyph -> {
                        fillPaint.typeface = typeface
                        // Subtracted because canvas y grows downward, so a positive dy moves the
                        // shape up.
                        val y = centerY - p.dy * s
                        val text = p.glyph
                        // Glyph size is four staff spaces times the part's scale.
                        fillPaint.textSize = 4 * s * p.scale
                        fillPaint.getTextBounds(text, 0, text.length, bounds)
                        // Subtracting the bounds' center x centers the inked glyph on the target
                        // x, not its left edge.
                        val x = centerX + p.dx * s - bounds.exactCenterX()
                        // On a staff, y is used as the baseline; without lines, the ink's vertical
                        // center is placed on y instead.
                        canvas.drawText(text, x, if (needsLines) y else y - bounds.exactCenterY(), fillPaint)
                    }
                    is LineShape -> {
                        val x1 = centerX + p.x1 * s
                        val y1 = centerY - p.y1 * s
                        val x2 = centerX + p.x2 * s
                        val y2 = centerY - p.y2 * s
                        canvas.drawLine(x1, y1, x2, y2, linePaint)
                    }
                    is ArcShape -> {
                        val path = Path()
                        path.moveTo(centerX + p.x1 * s, centerY - p.y1 * s)
                        // A quadratic curve's midpoint lies halfway between the chord midpoint and
                        // the control point, so offsetting the control by 2·bend raises the
                        // curve's middle by exactly bend staff spaces.
                        path.quadTo(
                            centerX + (p.x1 + p.x2) / 2f * s,
                            centerY - ((p.y1 + p.y2) / 2f + p.bend * 2f) * s,
                            centerX + p.x2 * s,
                            centerY - p.y2 * s
                        )
                        canvas.drawPath(path, linePaint)
                    }
                    is Text -> {
                        val face = android.graphics.Typeface.SERIF
                        val style = if (p.italic) android.graphics.Typeface.BOLD_ITALIC else android.graphics.Typeface.BOLD
                        val y = centerY - p.dy * s
                        val text = p.text
                        fillPaint.typeface = android.graphics.Typeface.create(face, style)
                        // Unlike glyphs, text size is `size` staff spaces with no factor of four.
                        val textSize = s * p.size
                        fillPaint.textSize = textSize
                        fillPaint.getTextBounds(text, 0, text.length, bounds)
                        val x = centerX + p.dx * s - bounds.exactCenterX()
                        canvas.drawText(text, x, if (needsLines) y else y - bounds.exactCenterY(), fillPaint)
                    }
                }
            }
            // Returning here keeps the single-symbol drawing below from also running.
            return
        }
        if (needsLines) {
            val s = measuredHeight * 0.12f
            // Starts at the top staff line, two spaces above center; after the loop y sits one
            // space below the bottom line.
            var y = measuredHeight / 2 - 4 * s / 2f
            for (i in 1..5) {
                canvas.drawLine(0f, y, measuredWidth.toFloat(), y, strokePaint)
                y += s
            }

            paint.textSize = measuredHeight * 0.45f
            val bounds = Rect()
            paint.getTextBounds(symbolUnicode, 0, symbolUnicode.length, bounds)
            // Since y ends at h/2 + 3s, the baseline is h/2 − s·linesOffset: offset 0 sits on the
            // middle line, and offset 1 one space higher.
            canvas.drawText(symbolUnicode, measuredWidth / 2f - bounds.exactCenterX(), y - s * (linesOffset + 3), paint)
        } else {
            // Without a staff the symbol is drawn larger and centered both ways by its ink bounds.
            paint.textSize = measuredHeight * 0.6f
            val bounds = Rect()
            paint.getTextBounds(symbolUnicode, 0, symbolUnicode.length, bounds)
            canvas.drawText(symbolUnicode, measuredWidth / 2f - bounds.exactCenterX(), measuredHeight / 2f - bounds.exactCenterY(), paint)
        }
    }

    companion object {
        /**
         * Shared by every instance, with a fixed 3-pixel width that doesn't scale with the view
         * size.
         */
        @JvmField
        val strokePaint: Paint = Paint(Color.BLACK).apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = 3f
        }
    }
}
