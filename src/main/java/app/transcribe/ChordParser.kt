/*
 * Matches the text against a key-name pattern, maps its letter and accidental to a Semitone, and
 * picks a major or minor catalog scale whose HTML display name is decoded and appended to the
 * root. Any failed step, including a thrown exception, returns the input unchanged, and null gives
 * null.
 */
package app.transcribe

import android.text.Html
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Resolves a key name such as "F# minor" to "<Root> <Scale name>"; any other
 * input is returned unchanged.
 */
object ChordParser {
    /**
     * Takes a letter in either case, an optional ASCII or Unicode sharp or flat and an optional
     * quality word, with spaces allowed around them, so " f# min " matches.
     */
    val CHORD_PATTERN = Regex("^\\s*([A-Ga-g])(#|\u266f|b|\u266d)?\\s*(major|maj|minor|min|m)?\\s*$", RegexOption.IGNORE_CASE)

    val NOTE_INDICES = mapOf(
        'C' to 0, 'D' to 2, 'E' to 4, 'F' to 5, 'G' to 7, 'A' to 9, 'B' to 11,
    )

    fun parseChord(input: String?): String? {
        if (input == null) return null
        val match = CHORD_PATTERN.matchEntire(input) ?: return input
        val letter = match.groupValues[1].uppercase().first()
        val noteIdx = NOTE_INDICES[letter] ?: return input
        val accidentalStr = match.groupValues[2]
        val accidental =
            when (accidentalStr) {
                "#", "\u266f" -> Accidental.Sharp
                "b", "\u266d" -> Accidental.Flat
                else -> null
            }
        // Natural notes need a Semitone with a null accidental; "Db" looks up note 2 with Flat.
        val root =
            Semitone.Values.firstOrNull { it.note == noteIdx && it.accidental == accidental }
                ?: return input
        val q = match.groupValues[3].lowercase()
        // A missing quality or a major one counts as major.
        val isMinor = q == "minor" || q == "min" || q == "m"
        return try {
            // Scale id for a minor or a major key name
            val catalogId =
                if (isMinor) {
                    445
                } else {
                    268
                }
            val scale = AppContainer.getInstance().chordBuilder.getScaleById(catalogId) ?: return input
            val displayName = ScaleCatalog.getScaleDisplayName(scale)
            val styledName = Html.fromHtml(displayName)
            "$root $styledName"
        } catch (_: Exception) {
            input
        }
    }
}
