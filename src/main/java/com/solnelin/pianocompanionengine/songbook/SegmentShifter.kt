package com.solnelin.pianocompanionengine.songbook

import kotlin.math.max

/**
 * Shared math for shifting [ChordSegment]s that live at character offsets inside a chord/lyric
 * line when a span of that line's text is replaced.
 */
internal object SegmentShifter {

    /**
     * Shift segment offsets after the text span [from, from + [removedLength]) is replaced by
     * [insertedLength] characters. Segments inside the replaced span move to [from], segments
     * after it shift by `insertedLength - removedLength`, and segments before it stay. All
     * segments are clamped into `[0, max(0, maxOffset)]`.
     */
    @JvmStatic
    fun shiftSegments(
        segments: List<ChordSegment>,
        from: Int,
        removedLength: Int,
        insertedLength: Int,
        maxOffset: Int
    ) {
        // The replaced span is half-open, so a segment exactly at removedEnd counts as "after" and
        // shifts. With from=4, removed 3, inserted 5, offsets 2, 5 and 7 become 2, 4 and 9.
        val removedEnd = from + removedLength
        val shift = insertedLength - removedLength
        for (segment in segments) {
            val off = segment.charOffset
            val newOffset = when {
                off < from -> off
                off < removedEnd -> from
                else -> off + shift
            }
            // The clamp keeps a negative maxOffset from making the range empty, so an empty line
            // pins every segment to 0.
            segment.charOffset = newOffset.coerceIn(0, max(0, maxOffset))
        }
    }
}
