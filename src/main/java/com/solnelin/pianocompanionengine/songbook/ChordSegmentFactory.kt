package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord

/**
 * Builds a [ChordSegment] from a [TrackItemChord] — the chord's
 * id/inversion/root/bass plus a copy of its formula (see
 * [ChordSegment.formula]). [displayName] is supplied by the caller.
 */
object ChordSegmentFactory {
    fun createSegment(
        chord: TrackItemChord,
        charOffset: Int,
        displayName: String,
    ): ChordSegment = ChordSegment().apply {
        this.charOffset = charOffset
        chordId = chord.chordId
        inversion = chord.inversion
        root = chord.semitone
        bass = chord.bassSemitone
        // The formula is copied, so later edits to the chord's array do not change the segment; a
        // null formula stays null.
        formula = chord.formula?.copyOf()
        this.displayName = displayName
    }
}
