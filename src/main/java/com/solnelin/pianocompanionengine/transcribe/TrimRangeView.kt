/*
 * Draws a song timeline and lets the user drag two trim handles. Every change goes through
 * setRange, which clamps the range and then notifies the listener. A touch-down picks the nearer
 * handle and fires onDragStart; it and each move then call dragTo, which goes through setRange
 * with commit = true. Drawing and touch share msToX and xToMs, which scale by totalMs. Set song
 * before calling setRange, because the clamp uses the song length (1 ms when there is no song).
 */
package com.solnelin.pianocompanionengine.transcribe

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import app.midi.PracticeSong
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.StringIds2
import ui.UiStyles
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A mini piano-roll of the song with two draggable trim handles. Time is mapped linearly across the
 * view width, inside a horizontal padding. Touching picks the nearer handle; dragging it moves that
 * edge of the range, keeping at least 2 s (or the whole song, if shorter) between the handles.
 */
class TrimRangeView(context: Context) : View(context) {

    /**
     * onDragStart fires on touch-down, before the first drag-driven onRangeChanged.
     */
    interface TrimListener {
        /** Called after every range change with the [commit] flag given to [setRange]; handle drags pass true. */
        fun onRangeChanged(range: TrimRange, commit: Boolean)
        fun onDragStart()
    }

    /**
     * Pixels per dp; every size below is given in dp and multiplied by this.
     */
    private val density = resources.displayMetrics.density

    var listener: TrimListener? = null

    /** The song drawn behind the handles. */
    var song: PracticeSong? = null
        set(value) { field = value; invalidate() }

    /**
     * Can only be changed through setRange, so every stored range has already been clamped.
     */
    var range: TrimRange = TrimRange(0L, 1L)
        private set

    /** Playhead position drawn as a line; null = no line. */
    var playheadMs: Long? = null
        set(value) { field = value; invalidate() }

    /**
     * With density 1 and a width of 300 px, time 0 maps to x 14 and the song end maps to x 286.
     */
    private val edgePadding = 14 * density

    private val noteOnPaint = createPaint(StringIds2.colorNoteOn)
    private val noteOffPaint = createPaint(StringIds2.colorNoteOff)
    /**
     * Alpha 170 of 255 shades the parts of the song outside the selection.
     */
    private val dimPaint = createPaint(StringIds2.colorDim).apply { alpha = 170 }
    private val selectionPaint = createPaint(StringIds2.colorNoteOn).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val handlePaint = createPaint(StringIds2.colorNoteOn)
    private val handleDotPaint = createPaint(StringIds2.colorHandleDot)
    private val playheadPaint = createPaint(StringIds2.colorPlayhead).apply {
        strokeWidth = 2 * density
    }
    private val backgroundPaint = createPaint(StringIds2.colorBackground)
    private val rectBuffer = RectF()

    private fun createPaint(colorRes: Int): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = UiStyles.resolveColor(context, colorRes)
    }

    /**
     * Never below 1, which keeps msToX and xToMs from dividing by zero when there is no song or
     * its length is 0.
     */
    private val totalMs: Long get() = max(1L, song?.lengthMs ?: 1L)

    init {
        // Forced left-to-right so that time always grows to the right, even in right-to-left
        // locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isFocusable = true
        contentDescription = context.getString(ResourceIdTable.trimRangeDescription)
    }

    fun setRange(newRange: TrimRange, commit: Boolean = false) {
        val total = totalMs
        // With total 10000, the start is clamped to 0..8000 and the end to start+2000..10000. For
        // a 1500 ms song, the gap becomes 1500, so the range is always 0..1500.
        val startMs = newRange.startMs.coerceIn(0L, total - 2000L.coerceAtMost(total))
        val endMs = newRange.endMs.coerceIn(2000L.coerceAtMost(total) + startMs, total)
        range = TrimRange(startMs, endMs)
        invalidate()
        listener?.onRangeChanged(range, commit)
    }

    override fun onDraw(canvas: Canvas) {
        val song = song ?: return
        val topPx = 6f * density
        val bottomPx = height - 6f * density

        rectBuffer.set(edgePadding, topPx, width - edgePadding, bottomPx)
        canvas.drawRoundRect(rectBuffer, 10f * density, 10f * density, backgroundPaint)

        // Adds one semitone of margin on each side and spans at least 12 semitones: pitches 60..64
        // give minPitch 59 and pitchRange max(12, 6) = 12.
        val minPitch = song.minPitch - 1
        val pitchRange = max(12, song.maxPitch + 1 - minPitch)
        val trackHeight = bottomPx - topPx
        val noteHeight = max(1.5F * density, (trackHeight - 8f * density) / pitchRange.toFloat())

        // A note counts as kept by its onset alone, the same rule notesInRange uses.
        song.notes.forEach { n ->
            val isKept = n.startMs >= range.startMs && n.startMs < range.endMs
            val left = msToX(n.startMs)
            val right = max(left + 1.5F * density, msToX(n.endMs))
            val y = bottomPx - 4f * density - (n.pitch - minPitch).toFloat() / pitchRange * (trackHeight - 8f * density)
            rectBuffer.set(left, y - noteHeight, right, y)
            canvas.drawRect(rectBuffer, if (isKept) noteOnPaint else noteOffPaint)
        }

        val leftX = msToX(range.startMs)
        val rightX = msToX(range.endMs)
        // Shades from the left padding up to the start handle, and from the end handle to the
        // right padding.
        canvas.drawRect(edgePadding, topPx, leftX, bottomPx, dimPaint)
        canvas.drawRect(rightX, topPx, width - edgePadding, bottomPx, dimPaint)
        rectBuffer.set(leftX, topPx, rightX, bottomPx)
        canvas.drawRect(rectBuffer, selectionPaint)

        listOf(leftX, rightX).forEach { x ->
            rectBuffer.set(x - 7f * density, topPx - 4f * density, x + 7f * density, bottomPx + 4f * density)
            canvas.drawRoundRect(rectBuffer, 5f * density, 5f * density, handlePaint)
            val centerY = (topPx + bottomPx) / 2
            rectBuffer.set(x - 1.2f * density, centerY - 9f * density, x + 1.2f * density, centerY + 9f * density)
            canvas.drawRoundRect(rectBuffer, density, density, handleDotPaint)
        }

        playheadMs?.let { ph ->
            val px = msToX(ph)
            canvas.drawLine(px, topPx, px, bottomPx, playheadPaint)
        }
    }

    // -1 = dragging the start handle, +1 = dragging the end handle, 0 = idle.
    private var dragEdge = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val leftX = msToX(range.startMs)
                val rightX = msToX(range.endMs)
                val distStart = abs(event.x - leftX)
                val distEnd = abs(event.x - rightX)
                // The nearer handle wins. On a tie, such as both handles at x 100, a touch at 90
                // picks the start handle and a touch at 110 picks the end handle.
                dragEdge = if (distStart < distEnd || (distStart <= distEnd && event.x < leftX)) -1 else 1
                // Keeps scrolling parents from taking the gesture while a handle is being dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onDragStart()
                dragTo(event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Ignored unless a handle was picked by ACTION_DOWN.
                if (dragEdge != 0) dragTo(event.x)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragEdge = 0
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun dragTo(x: Float) {
        val time = xToMs(x)
        if (dragEdge < 0) {
            // Keeps the start at least 2 s before the end: with the end at 5000 and the finger at
            // 6000 ms, the start goes to 3000.
            setRange(TrimRange(min(time, range.endMs - 2000L), range.endMs), commit = true)
        } else {
            setRange(TrimRange(range.startMs, max(time, range.startMs + 2000L)), commit = true)
        }
    }

    private fun xToMs(x: Float): Long {
        // The fraction is clamped, so touches inside the padding or past the view edge map to 0 or
        // to totalMs.
        val fraction = ((x - edgePadding) / (width - 2 * edgePadding)).coerceIn(0f, 1f)
        return (fraction * totalMs).toLong()
    }

    private fun msToX(ms: Long): Float {
        return edgePadding + (width - 2 * edgePadding) * (ms.toFloat() / totalMs)
    }
}
