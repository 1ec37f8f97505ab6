package com.solnelin.pianocompanionengine.songbook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.solnelin.pianochords.R
import androidx.core.content.ContextCompat

/**
 * A row of chord chips drawn above one chart line. Each chip is the rendered
 * chord label (e.g. `Am<sup>7</sup>` with the markup stripped). Tapping a chip
 * reports its segment through [onChipTap]; tapping elsewhere reports a lyric
 * character offset through [onLaneTap].
 */
class ChordLaneView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    /** Called when the user taps a chip; passes the chip's [ChordSegment]. */
    var onChipTap: ((ChordSegment) -> Unit)? = null

    /**
     * Called when a tap misses every chip. Receives the lyric character offset
     * nearest to the tap, `line.lyric.length` if the tap is past the end, or
     * the segment count when the lyric is empty.
     */
    var onLaneTap: ((Int) -> Unit)? = null

    private val chordPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF1B1B1F.toInt()
        typeface = Typeface.DEFAULT_BOLD
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 13f, resources.displayMetrics
        )
    }

    private val chipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.progression_library_primary_soft)
    }

    private val chipPaddingX = dp(6f)
    private val chipPaddingY = dp(3f)
    private val chipSpacing = dp(6f)
    private val chipRadius = dp(6f)

    /** The chart line being shown. */
    var line: SongSheetLine? = null

    /** Paint used to measure the lyric when placing chips and mapping taps. */
    var lyricPaint: TextPaint? = null

    /**
     * Only layoutChips rebuilds this list. It stays stale after line or lyricPaint change until
     * layoutChips runs again.
     */
    private var chips: List<ChordLabel> = emptyList()

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /**
     * Sorts segments by offset and places chips left to right. Each chip starts at least
     * chipSpacing after the previous one, so chips never overlap even when their offsets map to
     * the same x.
     */
    fun layoutChips() {
        val line = line
        if (line == null) {
            chips = emptyList()
            return
        }
        val sorted = line.segments.sortedWith(com.solnelin.pianocompanionengine.songbook.ChordSegmentOffsetComparator())
        val out = ArrayList<ChordLabel>(sorted.size)
        // Starting at -chipSpacing makes the first chip's minimum left 0.
        var lastEnd = -chipSpacing
        val chipHeight = chordPaint.textSize + chipPaddingY * 2
        // Before the first layout pass height is 0, so the chip's own height is used and top
        // becomes 0.
        val viewHeight = if (height > 0) height.toFloat() else chipHeight
        val top = viewHeight - chipHeight
        for (segment in sorted) {
            var label = segment.label()
            // Removes the sup markup and also any literal angle brackets.
            label = label.replace("<sup>", "").replace("</sup>", "")
                        .replace("<", "").replace(">", "")
            val chipWidth = chordPaint.measureText(label) + chipPaddingX * 2
            // Position the chord above the lyric character it indicates.
            val caretX = computeXForOffset(segment.charOffset, this.line)
            // Example: a caret at 40 px after a chip ending at 50 px with 6 px spacing gives left
            // 56.
            val left = maxOf(caretX, lastEnd + chipSpacing)
            // Clamped so a view shorter than a chip still draws from the top edge.
            val chordRect = RectF(left, maxOf(0f, top), left + chipWidth, maxOf(0f, top) + chipHeight)
            out.add(ChordLabel(segment, chordRect, label))
            lastEnd = left + chipWidth
        }
        chips = out
    }

    /**
     * Offsets are clamped into 0..lyric.length. Without a lyric paint or lyric text, every chip
     * targets paddingLeft and only the spacing separates them.
     */
    private fun computeXForOffset(offset: Int, line: SongSheetLine?): Float {
        val paint = lyricPaint ?: return paddingLeft.toFloat()
        if (line == null || line.lyric.isEmpty()) return paddingLeft.toFloat()
        val cleanOffset = offset.coerceIn(0, line.lyric.length)
        return paddingLeft + paint.measureText(line.lyric, 0, cleanOffset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (chip in chips) {
            canvas.drawRoundRect(chip.rect, chipRadius, chipRadius, chipPaint)
            val textY = chip.rect.bottom - chipPaddingY - chordPaint.descent()
            canvas.drawText(chip.text, chip.rect.left + chipPaddingX, textY, chordPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Chips sit at the bottom, so the extra 6dp becomes space above them.
        val height = (chordPaint.textSize + chipPaddingY * 2 + dp(6f)).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutChips()
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Claiming ACTION_DOWN is required to receive the matching ACTION_UP.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                // Runs the standard click handling, including the accessibility click event.
                super.performClick()
                val tapX = event.x
                val tapY = event.y
                // Because chips never overlap, at most one chip can contain the tap.
                val tappedChip = chips.firstOrNull { it.rect.contains(tapX, tapY) }
                if (tappedChip != null) {
                    onChipTap?.invoke(tappedChip.segment)
                    return true
                }
                val laneTap = onLaneTap
                if (laneTap != null) {
                    val line = line
                    // These cases must match the onLaneTap contract: 0 with no line or paint, and
                    // the segment count for an empty lyric.
                    val offset = when {
                        line == null -> 0
                        line.lyric.isEmpty() -> line.segments.size
                        lyricPaint == null -> 0
                        else -> convertXToOffset(tapX, line, lyricPaint!!)
                    }
                    laneTap(offset)
                    return true
                }
                // The tap is consumed even with no listener set.
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Example: lyric "ab" with prefix widths 10 and 20 px and a tap at 14 px. The first prefix
     * that reaches the tap is end 2, and 14 is nearer 10 than 20, so the result is 1. Ties go to
     * the later boundary.
     */
    private fun convertXToOffset(x: Float, line: SongSheetLine, paint: TextPaint): Int {
        val localX = x - paddingLeft
        // Taps in or left of the left padding map to offset 0.
        if (localX <= 0) return 0
        val lyric = line.lyric
        // Find the first prefix that reaches the tap, then snap to the nearer character boundary.
        for (end in 1..lyric.length) {
            val width = paint.measureText(lyric, 0, end)
            if (width >= localX) {
                val previousWidth = paint.measureText(lyric, 0, end - 1)
                return if (width - localX > localX - previousWidth) end - 1 else end
            }
        }
        // Taps past the full lyric width map to the end of the lyric.
        return lyric.length
    }
}
