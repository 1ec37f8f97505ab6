package com.solnelin.pianocompanionengine.songbook

/**
 * A positioned chord entry: its [text], the backing [segment], and whether
 * it is [highlighted].
 */
class ChordTextItem(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    text: String,
    segment: ChordSegment,
    highlighted: Boolean
) : SheetItem(left, top, width, height) {
    val text: String
    val segment: ChordSegment
    val highlighted: Boolean

    /**
     * All three values are fixed at construction, so a highlight change needs a new item.
     */
    init {
        this.text = text
        this.segment = segment
        this.highlighted = highlighted
    }
}
