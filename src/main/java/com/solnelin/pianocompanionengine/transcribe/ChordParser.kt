package com.solnelin.pianocompanionengine.transcribe

import android.text.Html
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Utility for parsing chord symbols (e.g., "Cm", "Dbmaj") and converting
 * them to Note and Scale for use with ScaleService.
 */
object ChordParser {

    // Pattern: Note [#|b|♯|♭] [optional chord type]
    private val chordRegex =
        Regex(
            pattern = "^\\s*([A-Ga-g])(#|♯|b|♭)?\\s*(major|maj|minor|min|m)?\\s*$",
            option = RegexOption.IGNORE_CASE,
        )

    /**
     * Note (C..B) to 0..11 semitone offset. Accidentals are handled separately.
     */
    private val noteSemitones: Map<Char, Int> =
        mapOf(
            'C' to 0,
            'D' to 2,
            'E' to 4,
            'F' to 5,
            'G' to 7,
            'A' to 9,
            'B' to 11,
        )

    /**
     * Formats the chord as its semitone followed by the scale's staff notation; returns the
     * input unchanged when it can't be parsed or formatted.
     */
    fun formatChord(chord: String?): String? {
        val parsed = parseChord(chord) ?: return chord
        try {
            // 268 is the major scale's id.
            val scaleId = if (parsed.second) ScaleService.MINOR_SCALE_ID else 268
            val scale = AppContainer.getInstance().libraryService.findScaleById(scaleId)
            if (scale != null) {
                val staffNotation = Html.fromHtml(ScaleService.getNotesOnStaff(scale)).toString()
                // Only the parsed semitone is prefixed. The staff notation comes from the scale as
                // stored and is not transposed to the root.
                return "${parsed.first} $staffNotation"
            }
        } catch (_: Exception) {
        }
        return chord
    }

    /**
     * Parses a chord string into a pair of [Semitone] and isMinor flag.
     * @param chord Chord string (e.g., "Cm", "Dbmaj", "C#")
     * @return Pair of Semitone and isMinor (true = minor, false = major), or null if invalid.
     */
    fun parseChord(chord: String?): Pair<Semitone, Boolean>? {
        if (chord == null) return null
        // The whole string must match; surrounding spaces are allowed. "C#m" parses, while "C7" or
        // "Cmaj7" return null.
        val m = chordRegex.matchEntire(chord) ?: return null
        // The regex ignores case, so the letter is normalised before the map lookup. "cm" and "CM"
        // both parse as C minor.
        val letter = m.groupValues[1].uppercase()
        val natural = noteSemitones[letter[0]] ?: return null
        val accidentalStr = m.groupValues[2]
        val accidental: Accidental? =
            when (accidentalStr) {
                "#", "♯" -> Accidental.Sharp
                "b", "♭" -> Accidental.Flat
                else -> null
            }
        // Returns null when Semitone.all() has no entry for the natural plus accidental pair, e.g.
        // if enharmonic spellings like "E#" are not listed.
        val semitone =
            Semitone.all().firstOrNull { it.note == natural && it.accidental == accidental }
                ?: return null
        // An empty type group means major, e.g. "D" gives (D, false).
        val typeStr = m.groupValues[3].lowercase()
        val isMinor = typeStr == "minor" || typeStr == "min" || typeStr == "m"
        return Pair(semitone, isMinor)
    }
}
