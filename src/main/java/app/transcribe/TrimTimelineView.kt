/*
 * Draws a song's notes as a piano roll across the padded width, with the parts outside the trim
 * range dimmed and masked, a handle at each end of the range and an optional playhead line. A
 * touch picks the nearer handle, stops playback and drags that end. Each drag step goes through
 * applyRange, which clamps the range, redraws and, when a listener is set, updates the activity's
 * labels and its found-range button. Both applyRange and touch-down cast the listener to
 * TranscriptionTrimActivity.
 */
package app.transcribe

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import app.core.formatDuration
import compat.ColorResolver
import practice.PracticeSong
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/** Piano-roll timeline with two draggable handles for the trim range. */
class TrimTimelineView(context: TranscriptionTrimActivity) : View(context) {

    private val density = resources.displayMetrics.density
    /**
     * Horizontal inset in pixels (14 dp) on each side; times map onto the width minus twice this.
     */
    private val pad = 14 * density

    var song: PracticeSong? = null
        set(value) { field = value; invalidate() }

    /** In / out points; `TrimRange(0, 1)` until real bounds arrive. */
    var range: TrimRange = TrimRange(0, 1)
        /**
         * Outside code changes it only through applyRange, which clamps it.
         */
        private set

    /** Playback position marker, or null when nothing is playing. */
    var playheadMs: Long? = null
        set(value) { field = value; invalidate() }

    /**
     * -1 while dragging the start handle, 1 for the end handle, 0 when no drag is active.
     */
    private var dragSide = 0

    init {
        // Forced left-to-right so time always grows rightward, matching timeToX even in
        // right-to-left locales.
        layoutDirection = LAYOUT_DIRECTION_LTR
        isFocusable = true
        contentDescription = context.getString(R.string.transcription_trim_timeline)
    }

    /**
     * Song length in ms, at least 1 so timeToX never divides by zero; with no song it is 1.
     */
    private fun totalMs(): Long = max(1L, song?.lastTick ?: 1L)

    /**
     * Linear map into the padded area: a 300 px view at density 1 has pad 14 and track 272, so
     * 5,000 ms of a 10,000 ms song lands at 14 + 0.5 × 272 = 150.
     */
    private fun timeToX(ms: Long): Float {
        val w = width - 2 * pad
        return pad + (ms.toFloat() / totalMs()) * w
    }

    private fun createPaint(i: Int): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorResolver.getColor(context, i)
    }

    private val activeBarPaint = createPaint(R.color.pc_cta)
    private val inactiveBarPaint = createPaint(R.color.pc_ink_muted)
    /**
     * Alpha 170 of 255 lets the masked tails stay faintly visible.
     */
    private val maskPaint = createPaint(R.color.pc_canvas).apply { alpha = 170 }
    private val rangeStrokePaint = createPaint(R.color.pc_cta).apply { style = Paint.Style.STROKE; strokeWidth = 2 * density }
    private val handleFillPaint = createPaint(R.color.pc_cta)
    private val handleIconPaint = createPaint(R.color.pc_on_cta)
    private val playheadPaint = createPaint(R.color.pc_ink).apply { strokeWidth = 2 * density }
    private val backgroundPaint = createPaint(R.color.pc_surface_subtle)

    /**
     * Keeps at least 2 s, or the whole song if shorter, inside 0..total: with total 10,000 and
     * input 9,500..9,000, start clamps to 8,000 and end to 10,000.
     */
    fun applyRange(r: TrimRange, refit: Boolean) {
        val total = totalMs()
        val minLen = min(2_000L, total)
        val start = r.startMs.coerceIn(0L, total - minLen)
        val end = r.endMs.coerceIn(start + minLen, total)
        val clamped = TrimRange(start, end)
        range = clamped
        invalidate()
        // Without a listener the range is still stored and redrawn, but no labels change.
        val l = listener ?: return
        val act = l as TranscriptionTrimActivity
        act.startLabel.text =
            act.getString(R.string.transcription_trim_start, formatDuration(clamped.startMs))
        act.endLabel.text =
            act.getString(R.string.transcription_trim_end, formatDuration(clamped.endMs))
        act.keepsLabel.text =
            act.getString(R.string.transcription_trim_keeps, formatDuration(clamped.getDuration()))
        act.useFoundButton?.let { btn ->
            btn.isEnabled = clamped != act.foundRange
            btn.alpha = if (btn.isEnabled) 1f else 0.45f
        }
        // Every drag step passes true, so playback stays stopped while a handle moves.
        if (refit) {
            act.stopPlayback()
        }
    }

    private val scratchRect = RectF()

    override fun onDraw(canvas: Canvas) {
        val s = song ?: return
        val density = this.density
        val top = 6 * density
        val bottom = height - 6 * density
        scratchRect.set(pad, top, width - pad, bottom)
        canvas.drawRoundRect(scratchRect, 10 * density, 10 * density, backgroundPaint)

        // One spare row below the lowest pitch, and at least 12 rows, so a narrow pitch span is
        // not stretched tall.
        val lo = s.lowestPitch - 1
        val rows = max(12, (s.highestPitch + 1) - lo)
        val trackTop = top
        val trackBottom = bottom
        val trackHeight = trackBottom - trackTop
        // Each bar gets a row's share of the inner track, but never less than 1.5 dp.
        val barHeight = max(density * 1.5f, (trackHeight - 8 * density) / rows)

        // Notes outside the range stay visible, drawn with the inactive paint.

        for (note in s.notes) {
            // A note counts as kept by its start alone, so one that begins inside and runs past
            // the end is drawn fully active.
            val active = note.startMs >= range.startMs && note.startMs < range.endMs
            val x = timeToX(note.startMs)
            // Very short notes still get a 1.5 dp bar so they stay visible.
            val w = max(1.5f * density, timeToX(note.endMs) - x)
            val row = (note.pitch - lo).toFloat() / rows
            // Higher pitches sit higher; a row fraction of 0 lands 4 dp above the bottom edge.
            val y = trackBottom - 4 * density - row * (trackHeight - 8 * density)
            scratchRect.set(x, y - barHeight, x + w, y)
            canvas.drawRect(scratchRect, if (active) activeBarPaint else inactiveBarPaint)
        }

        val startX = timeToX(range.startMs)
        val endX = timeToX(range.endMs)
        // Mask everything outside [start, end) as the removed tails.
        canvas.drawRect(pad, top, startX, bottom, maskPaint)
        canvas.drawRect(endX, top, width - pad, bottom, maskPaint)
        scratchRect.set(startX, top, endX, bottom)
        canvas.drawRect(scratchRect, rangeStrokePaint)

        // Both ends get the same handle: a rounded bar 14 dp wide, overhanging the track by 4 dp,
        // with a small grip mark at mid-height.
        for (hx in listOf(startX, endX)) {
            scratchRect.set(hx - 7 * density, top - 4 * density, hx + 7 * density, bottom + 4 * density)
            canvas.drawRoundRect(scratchRect, 5 * density, 5 * density, handleFillPaint)
            val mid = (top + bottom) / 2
            scratchRect.set(hx - 1.2f * density, mid - 9 * density, hx + 1.2f * density, mid + 9 * density)
            canvas.drawRoundRect(scratchRect, density, density, handleIconPaint)
        }

        playheadMs?.let { ms ->
            val x = timeToX(ms)
            canvas.drawLine(x, top, x, bottom, playheadPaint)
        }
    }

    private fun dragTo(x: Float) {
        val w = width - 2 * pad
        // The finger position is clamped to the padded track, so dragging past an edge pins the
        // time to 0 or to the song end.
        val clampedX = ((x - pad) / w).coerceIn(0f, 1f)
        val ms = (clampedX * totalMs()).toLong()
        // Start may not come within 2 s of the end, nor end within 2 s of the start; applyRange
        // then reclamps to the song bounds.
        if (dragSide < 0) {
            applyRange(TrimRange(min(ms, range.endMs - 2_000L), range.endMs), true)
        } else {
            applyRange(TrimRange(range.startMs, max(ms, range.startMs + 2_000L)), true)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val startX = timeToX(range.startMs)
                val endX = timeToX(range.endMs)
                val dStart = abs(e.x - startX)
                val dEnd = abs(e.x - endX)
                // The nearer handle wins; when the distances are equal, a touch left of the start
                // handle picks start, otherwise end.
                dragSide = if (dStart < dEnd || (dStart == dEnd && e.x < startX)) -1 else 1
                // Stops a scrolling parent from stealing the gesture mid-drag; released again on
                // up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.let { (it as TranscriptionTrimActivity).stopPlayback() }
                // A tap alone also jumps the chosen handle to the touch point.
                dragTo(e.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves after an up or cancel are ignored because dragSide is 0 then.
                if (dragSide != 0) dragTo(e.x)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragSide = 0
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    /**
     * Receives label and playback updates; it must be a TranscriptionTrimActivity because of the
     * casts.
     */
    var listener: TrimTimelineListener? = null
}
