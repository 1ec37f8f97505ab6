package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.sequencer.TrackItemType
import com.solnelin.pianocompanionengine.services.ChordNameFormatter
import kotlin.math.max
import timing.DurationBeats

/**
 * Converts a progression [Track] (pure data) into sheet lines of [ChordSegment]s.
 *
 * Each chord's [ChordSegment.beats] is repeats × duration in beats, or -1 when that span
 * is exactly one measure.
 */
object SongSheetProgressionImport {

    /** Default number of chords grouped onto one sheet line. */
    const val DEFAULT_CHORDS_PER_LINE: Int = 4

    /**
     * Convert a progression [track] into sheet [SongSheetLine]s, [chordsPerLine] chords
     * per line. Chords spanning exactly [beatsPerMeasure] beats get -1 beats.
     */
    @JvmStatic
    @JvmOverloads
    fun toLines(
        track: Track?,
        beatsPerMeasure: Int,
        chordsPerLine: Int = DEFAULT_CHORDS_PER_LINE
    ): List<SongSheetLine> {
        val lines = ArrayList<SongSheetLine>()
        if (track == null) return lines
        // A zero or negative chordsPerLine falls back to the default of 4 chords per line.
        val perLine = if (chordsPerLine > 0) chordsPerLine else DEFAULT_CHORDS_PER_LINE

        var current: SongSheetLine? = null
        for (item in track.list) {
            // Items with no chord, silences and chords with a null or empty formula are dropped,
            // so they take no slot on a line.
            val chord = item?.chord ?: continue
            if (item.type == TrackItemType.Silence) continue
            val formula = chord.formula
            if (formula == null || formula.isEmpty()) continue

            // A new line starts for the first chord and whenever the current line is full. For
            // example, 10 chords at 4 per line give lines of 4, 4 and 2.
            if (current == null || current!!.segments.size >= perLine) {
                current = SongSheetLine()
                lines.add(current!!)
            }
            // The count of segments already on the line is passed as the new chord's 0-based
            // position.
            val segment = ChordSegment.fromTrackItemChord(
                chord,
                current!!.segments.size,
                displayNameFor(chord)
            )
            segment.beats = beatsFor(item, beatsPerMeasure)
            current!!.segments.add(segment)
        }
        return lines
    }

    /** The beat span a chord holds for, or -1 if it spans exactly one measure. */
    @JvmStatic
    fun beatsFor(item: TrackItem, beatsPerMeasure: Int): Int {
        // Durations under one beat count as 1, and repeats under 1 count as 1. In 4/4, a 2-beat
        // chord repeated twice spans 4 beats and returns -1, while a 3-beat chord returns 3.
        val durationBeats = max(1, DurationBeats.toBeats(item.duration))
        val spanned = durationBeats * max(1, item.repeats)
        return if (spanned == beatsPerMeasure) -1 else spanned
    }

    /** Display name built from the chord's root, type text and bass, e.g. "Cmaj7". */
    @JvmStatic
    fun displayNameFor(chord: TrackItemChord): String {
        return ChordNameFormatter.composeName(
            chord.semitone?.name,
            ChordNameFormatter.chordButtonText(chord),
            chord.bassSemitone?.name
        )
    }
}
