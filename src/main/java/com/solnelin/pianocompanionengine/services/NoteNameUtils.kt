package com.solnelin.pianocompanionengine.services

import java.text.Normalizer
import java.util.Locale

object NoteNameUtils {
    /** Pitch class (0..11) of a semitone value. */
    private fun pitchClass(semitoneInInterval: Int): Int = ((semitoneInInterval % 12) + 12) % 12
    class ChordPart(val chordPart: String, val root: Semitone?)

    /** Decomposes, strips combining marks and spaces, lowercases. */
    private fun normalizeForMatch(s: String): String {
        /**
         * NFD splits accented letters into a base letter plus marks, so the mark removal below
         * keeps the base letter.
         */
        val nfd = Normalizer.normalize(s, Normalizer.Form.NFD)
        return nfd
            .replace("\\p{M}+".toRegex(), "")
            .replace(" ", "")
            .lowercase(Locale.ROOT)
    }

    /**
     * Parse a note name to Semitone.
     */
    @JvmStatic
    fun parseSemitone(noteName: String?): Semitone? {
        if (noteName == null) return null
        // Symbols are converted first so that "B♭" and "Bb" normalize alike before comparison.
        val normalized = normalizeForMatch(normalizeSymbols(noteName))
        if (normalized.isEmpty()) return null
        for (semitone in Semitone.all()) {
            val plain = NoteSpelling.plainSemitoneName(semitone)
            if (normalizeForMatch(plain) == normalized) return semitone
        }
        return null
    }

    /**
     * Index of the interval of [chord] with the same pitch class as [semitone], or null.
     */
    @JvmStatic
    fun indexOfSemitone(chord: Chord?, semitone: Semitone?): Int? {
        val intervals = chord?.notes ?: return null
        if (semitone == null || intervals.isEmpty()) return null
        // Comparison is by pitch class, so an interval of 16 matches a semitone of 4; the first
        // match wins.
        return intervals.map{s -> pitchClass(s)}
            .indexOf(pitchClass(semitone.value)).takeIf { it >= 0 }
    }

    /** Converts ♭→b, ♯→#, ／→/. */
    @JvmStatic
    fun normalizeSymbols(input: String): String = input
        .replace('♭', 'b')
        .replace('♯', '#')
        .replace('／', '/')

    /**
     * Parse slash-chord notation "Cmaj7/E" into (name "Cmaj7", root E).
     */
    @JvmStatic
    fun parseChordPart(slashNotation: String?): ChordPart? {
        if (slashNotation.isNullOrBlank()) return null
        val normalized = normalizeSymbols(slashNotation)

        val idx = normalized.indexOf('/')
        if (idx < 0) return null

        // The name is trimmed but the bass part is not; parseSemitone removes its spaces anyway.
        val namePart = normalized.substring(0, idx).trim()
        if (namePart.isEmpty()) return null

        val baseNotePart = normalized.substring(idx + 1)
        // An unparsable bass note still returns a ChordPart, with a null root.
        val root = parseSemitone(baseNotePart)

        return ChordPart(namePart, root)
    }
}
