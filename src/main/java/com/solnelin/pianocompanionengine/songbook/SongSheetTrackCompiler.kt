package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.services.Semitone

/// Compiles a song sheet into a playable [Track].
object SongSheetTrackCompiler {

    /**
     * Octave at which every segment's chord is played.
     */
    const val PLAYBACK_OCTAVE = 3

    /// Result of compiling: the playback track and, in lockstep, each
    /// chord item's segment, so a playback chord index maps back to
    /// its segment.
    class Result(val track: Track, val refs: List<SegmentRef>) {
        /**
         * An out-of-range chord index gives null instead of throwing.
         */
        fun refFor(chordIndex: Int): SegmentRef? =
            if (chordIndex in refs.indices) refs[chordIndex] else null
    }

    /**
     * segmentIndex is the position in line.segments before sorting by charOffset.
     */
    class SegmentRef(
        val sectionIndex: Int,
        val lineIndex: Int,
        val segmentIndex: Int,
        val segment: ChordSegment,
    )

    @JvmStatic
    @JvmOverloads
    fun compile(
        sheet: SongSheet,
        loopPlayback: Boolean = false,
    ): Result {
        val track = Track(sheet.tempoBpm, sheet.beatsPerMeasure)
        // Looping playback repeats the song; otherwise it plays once.
        track.setPlayOnce(!loopPlayback)
        // The sheet's key, if set, becomes the track's scale.
        sheet.key?.let { track.setScaleSemitone(it) }

        val refs = ArrayList<SegmentRef>()
        for ((sectionIndex, section) in sheet.sections.withIndex()) {
            for ((lineIndex, line) in section.lines.withIndex()) {
                // Chords play in charOffset order; the sort is stable, so segments with equal
                // offsets keep their list order.
                val sorted = line.segments
                    .withIndex()
                    .sortedWith { a, b -> a.value.charOffset.compareTo(b.value.charOffset) }
                for (indexed in sorted) {
                    val segIndex = indexed.index
                    val segment = indexed.value
                    // Segments with no formula add no track item and no ref, so refs stays aligned
                    // with the chord items.
                    if (segment.formulaOrEmpty().isEmpty()) continue
                    val ti = TrackItem()
                    ti.setChord(segment.toTrackItemChord())
                    ti.setOctave(PLAYBACK_OCTAVE)
                    ti.setDuration(1f)
                    // The chord repeats for its beat count, defaulting to the measure's beats.
                    ti.setRepeats(segment.beatsOrDefault(sheet.beatsPerMeasure))
                    track.addItem(ti, -1)
                    // Added right after its item, so refs[i] belongs to the i-th chord added.
                    refs.add(SegmentRef(sectionIndex, lineIndex, segIndex, segment))
                }
            }
        }
        return Result(track, refs)
    }
}
