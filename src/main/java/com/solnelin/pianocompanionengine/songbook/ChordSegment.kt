package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * One chord attached to a [SongSheetLine], convertible to and from
 * [TrackItemChord].
 */
class ChordSegment {
    /** Character offset within the line's [SongSheetLine.lyric]. */
    var charOffset: Int = 0
    var chordId: Int = 0
    var inversion: Int = 0
    var root: Semitone? = null
    var bass: Semitone? = null
    var formula: IntArray? = null
    /** Stored chord name, used when no label can be formatted. */
    var displayName: String? = null

    /** Beat length of this chord; zero or less means the caller's default is used. */
    var beats: Int = -1

    /**
     * Example: the default -1 or 0 returns fallback, while 3 returns 3.
     */
    fun beatsOrDefault(fallback: Int): Int = if (beats > 0) beats else fallback

    fun displayNameOrEmpty(): String = displayName ?: ""
    fun formulaOrEmpty(): IntArray = formula ?: intArrayOf()

    /** A segment can be shown and played when it has notes and sits at a real offset. */
    fun isValid(): Boolean = charOffset >= 0 && formulaOrEmpty().isNotEmpty()

    /** The chord label shown on the chip — `Am<sup>7</sup>` style. */
    fun label(): String {
        val formatted = com.solnelin.pianocompanionengine.services.ChordNameFormatter.formatKnownChord(
            chordId = chordId,
            chordFormula = formula,
            rootNote = root,
            bass = bass
        )
        // If the formatter gives no label, this falls back to the stored name and then to an empty
        // string.
        return formatted ?: displayNameOrEmpty()
    }

    /**
     * charOffset and beats are not carried over. A null formula becomes an empty array.
     */
    fun toTrackItemChord(): TrackItemChord {
        return TrackItemChord().also {
            it.chordId = chordId
            it.inversion = inversion
            it.semitone = root
            it.bassSemitone = bass
            it.formula = formulaOrEmpty()
            it.name = displayName
        }
    }

    /**
     * The formula array is copied, so editing the copy's array leaves the original untouched.
     */
    fun copy(): ChordSegment = ChordSegment().also {
        it.charOffset = charOffset
        it.chordId = chordId
        it.inversion = inversion
        it.root = root
        it.bass = bass
        it.formula = formula?.copyOf()
        it.displayName = displayName
        it.beats = beats
    }

    companion object {
        @JvmStatic
        fun fromTrackItemChord(chord: TrackItemChord, charOffset: Int, displayName: String): ChordSegment =
            ChordSegment().also {
                // Unlike copy(), the formula is assigned without copyOf. beats keeps its default,
                // so callers get their fallback. The displayName argument replaces the chord's own
                // name.
                it.charOffset = charOffset
                it.chordId = chord.chordId
                it.inversion = chord.inversion
                it.root = chord.semitone
                it.bass = chord.bassSemitone
                it.formula = chord.formula
                it.displayName = displayName
            }
    }
}
