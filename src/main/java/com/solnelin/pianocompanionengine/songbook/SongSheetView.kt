package com.solnelin.pianocompanionengine.songbook

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * View that draws a precomputed [SongSheetLayout] with a
 * [SongSheetRenderer], highlighting one chord segment.
 */
class SongSheetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * All null until bind; measuring gives zero height and drawing does nothing.
     */
    private var renderer: SongSheetRenderer? = null
    private var layout: SongSheetLayout? = null
    private var highlighted: ChordSegment? = null

    fun bind(renderer: SongSheetRenderer, layout: SongSheetLayout) {
        this.renderer = renderer
        this.layout = layout
        // The measured height comes from the layout's totalHeight, so a new layout needs a new
        // measure.
        requestLayout()
        invalidate()
    }

    /**
     * Top of the layout block containing the chord drawn for [segment],
     * or the chord's own y if no block contains it; null if [segment]
     * has no chord in the current layout.
     */
    fun blockTopFor(segment: ChordSegment): Float? {
        val lay = layout ?: return null
        val chord = lay.chordOpFor(segment) ?: return null
        // Probes 0.1 below the chord's y, so a chord whose y equals a block's top still lands in
        // that block.
        val block = lay.blockAt(chord.y + 0.1f)
        return block?.top ?: chord.y
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // totalHeight is truncated, not rounded; resolveSize keeps it within the parent's limits.
        val h = (layout?.totalHeight ?: 0f).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(h, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = renderer ?: return
        val lay = layout ?: return
        r.draw(canvas, lay, 0f, Float.MAX_VALUE, highlighted)
    }

    fun setHighlighted(segment: ChordSegment?) {
        // An unchanged highlight causes no redraw.
        if (highlighted == segment) return
        highlighted = segment
        invalidate()
    }
}
