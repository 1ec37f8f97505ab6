/*
 * Draws a row of count dots, one per beat, each centred in an equal-width slot across the view.
 * active selects the dot filled with activeColor, and the first dot is sized as the downbeat, with
 * a ring while accentFirst is set and it is not flashing. Every property setter calls invalidate,
 * and the count and active setters skip equal values. Changing count clears active. onDraw reuses
 * two Paint objects rather than allocating per frame.
 */
package com.solnelin.pianocompanionengine.metronome

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class BeatDotsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Total number of dots to draw (e.g. 4 for 4/4). */
    var count: Int = 4
        set(value) {
            // Negative counts are clamped to 0, and onDraw then draws nothing.
            val v = value.coerceAtLeast(0)
            if (field == v) return
            field = v
            // The old index may lie beyond the new count, so the highlight is cleared.
            active = -1
            invalidate()
        }

    /** Color of an inactive dot. */
    var dotColor: Int = Color.parseColor("#D6D2DE")
        set(value) { field = value; invalidate() }

    /** "Active" highlight color (beat flash + downbeat accent). */
    var activeColor: Int = Color.parseColor("#EF6C00")
        set(value) { field = value; invalidate() }

    /** Slightly bigger dot on beat 1. */
    var accentFirst: Boolean = true
        set(value) { field = value; invalidate() }

    /** Index of the currently flashing dot; -1 for none. */
    var active: Int = -1
        set(value) {
            // Setting the same beat again causes no redraw. An index outside 0 until count
            // highlights no dot.
            if (field == value) return
            field = value
            invalidate()
        }

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) return

        val slotWidth = width.toFloat() / count
        // With width 400, count 4 and height 50, the slot is 100 and 68 is capped to 50, with a
        // floor of 6dp. The downbeat is then 50, or 42.5 without accentFirst, and the other dots
        // are 39.
        val baseDiameter = (slotWidth * 0.68f).coerceAtMost(height.toFloat()).coerceAtLeast(6f * resources.displayMetrics.density)
        val downbeatDiameter = if (accentFirst) baseDiameter else baseDiameter * 0.85f
        val ringStroke = 2f * resources.displayMetrics.density

        ringPaint.strokeWidth = ringStroke

        for (i in 0 until count) {
            val diameter = when {
                i == 0 -> downbeatDiameter
                else -> baseDiameter * 0.78f
            }
            // Places the centre in the middle of slot i, so with a slot of 100 the centres are 50,
            // 150, 250 and so on.
            val cx = slotWidth * i + slotWidth / 2f
            val cy = height / 2f

            val isActive = i == active
            val fillColor = if (isActive) activeColor else dotColor

            dotPaint.color = fillColor
            canvas.drawCircle(cx, cy, diameter / 2f, dotPaint)

            // Ring around the accented downbeat in the active color while it is not flashing.
            if (i == 0 && accentFirst && !isActive) {
                ringPaint.color = activeColor
                // The ring sits 3dp outside the dot's edge, with a 2dp stroke.
                canvas.drawCircle(cx, cy, diameter / 2f + 3f * resources.displayMetrics.density, ringPaint)
            }
        }
    }
}
