package onboarding

import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.ChordLibrary
import com.solnelin.pianocompanionengine.services.ScaleCategory
import com.solnelin.pianocompanionengine.services.ScaleResult
import com.solnelin.pianocompanionengine.services.Semitone

internal object ChordRepository {

    private val noteNames = listOf("C", "D", "E", "F", "G", "A", "B")
    private val chordSuffixes = listOf("", "m", "7", "maj7", "m7", "sus4", "dim")
    val sampleChords = listOf("Cmaj9", "Dm11", "G13", "C7#9", "Bm7b5", "F6/9")
    val extendedChords = listOf("Dm9", "G13", "Cmaj9")
    val progressions = listOf(
        Progression("pop", listOf("C", "G", "Am", "F")),
        Progression("emotional", listOf("Am", "F", "C", "G")),
        Progression("fifties", listOf("C", "Am", "F", "G")),
        Progression("jazz", listOf("Dm7", "G7", "Cmaj7"))
    )
    val diatonicChords = listOf("C", "Dm", "Em", "F", "G", "Am")

    // Common songwriting roots.
    val commonChordRoots: List<Int> = listOf(
        ScaleCategory.popularScaleTypeC, ScaleCategory.popularScaleTypeE,
        ScaleCategory.popularScaleTypeG, ScaleCategory.popularScaleTypeF, ScaleCategory.susType
    )

    // Semitone offset from chord root to scale degree.
    val degreeSemitones: List<Int> = listOf(4, 4, 5, 7, 7, 5, 4, 2, 0, 0, 2, 4, 4, 2, 2)

    /**
     * A new value is created on each read; the non-null assertion throws if create returns null.
     */
    val defaultSemitone: Semitone
        get() = Semitone.create(0, Accidental.Sharp)!!

    data class Progression(
        val key: String,
        val chords: List<String>
    )

    // Maps chord-type suffixes to the chord names looked up in the chord library.
    private val chordSuffixToIntrinsics: Map<String, String> = mapOf(
        "" to "M",
        "m" to "m",
        "7" to "7",
        "maj7" to "M7",
        "m7" to "m7",
        "sus4" to "sus4",
        "dim" to "<sup>o</sup>",
        "6" to "6",
        "maj9" to "M9",
        "m9" to "m9",
        "m11" to "m11",
        "13" to "13",
        "7#9" to "9<sup>+</sup>",
        "m7b5" to "m7<sup>-5</sup>",
        "6/9" to "9/6"
    )

    fun findChord(service: ChordLibrary, chordSymbol: String): Chord? {
        /**
         * Any exception from parsing or from the library calls yields null instead of propagating.
         */
        return runCatching {
            // Find where the suffix starts(skip root accidental).
            val rootEnd = if (
                chordSymbol.length > 1 &&
                (chordSymbol[1] == '#' || chordSymbol[1] == 'b')
            ) 2 else 1
            // The root takes two characters for a sharp or flat in second place: "Ebm7" splits
            // into "Eb" and "m7", "Bb7" into "Bb" and "7", and "Bm7b5" into "B" and "m7b5".
            val rootStr = chordSymbol.substring(0, rootEnd)
            val suffix = chordSymbol.substring(rootEnd)
            val semitone = parseSemitone(rootStr)
            // A suffix missing from the map gives no chord name, so the lookup returns null.
            val intrinsicsCode = chordSuffixToIntrinsics[suffix]
            val baseChord = intrinsicsCode?.let { service.findChordByName(it) }
            if (semitone != null && baseChord != null) {
                service.transposeChord(baseChord, semitone, 0)
            } else null
        }.getOrNull()
    }

    // Convert ASCII accidentals (#, b) to Unicode (♯, ♭) for display.
    // Only converts a 'b' that follows a digit or 'm'.
    fun toUnicodeAccidentals(s: String): String =
        s.replace("#", "♯").replace(Regex("(?<=[0-9m])b"), "♭")

    // Parse a semitone name like "E" or "Eb" to a Semitone value.
    fun parseSemitone(name: String): Semitone? {
        if (name.isEmpty()) return null
        // Lower-case letters are accepted, so "eb" parses the same as "Eb".
        val letter = name[0].uppercaseChar()
        val baseValue = when (letter) {
            'C' -> 0; 'D' -> 2; 'E' -> 4; 'F' -> 5
            'G' -> 7; 'A' -> 9; 'B' -> 11
            else -> return null
        }
        // Only a single ASCII or Unicode accidental is allowed: "Bb" gives 11 flat, while "C##"
        // gives null.
        return when (name.substring(1)) {
            "" -> Semitone(baseValue)
            "#", "♯" -> Semitone(baseValue, Accidental.Sharp)
            "b", "♭" -> Semitone(baseValue, Accidental.Flat)
            else -> null
        }
    }

    fun getNoteNames(): List<String> = noteNames

    fun getChordSuffixes(): List<String> = chordSuffixes

    /**
     * The bass must be one letter A to G with an optional ASCII accidental, so "F6/9" does not
     * match and keeps its 6/9 suffix.
     */
    private val slashChordRegex = Regex("^(.+)/([A-G][#b]?)$")

    fun formatChordName(service: ChordLibrary?, chordName: String): String {
        if (service == null) return toUnicodeAccidentals(chordName)
        // Accidentals are turned back into ASCII first, because the root parser and the slash
        // pattern recognise only # and b.
        val normalized = chordName.replace('♭', 'b').replace('♯', '#')
        val slashMatch = slashChordRegex.find(normalized)
        val baseName = slashMatch?.groupValues?.get(1) ?: normalized

        // An unrecognised base chord falls back to the original input with Unicode accidentals.
        val chord = findChord(service, baseName) ?: return toUnicodeAccidentals(chordName)
        val rootUnicode = ChordFormatter.getRootSymbol(chord)

        if (slashMatch != null) {
            val bassName = slashMatch.groupValues[2]
            val bassSemitone = parseSemitone(bassName)
            if (bassSemitone != null) {
                val bassStr = bassSemitone.name
                if (bassStr != null) {
                    return ChordFormatter.formatSlashBass(rootUnicode, bassStr)
                }
            }
            // Fall back to generic conversion if bass note can't be resolved.
            return toUnicodeAccidentals(chordName)
        }

        return rootUnicode
    }

    fun formatChordSet(service: ChordLibrary?, chordSet: String): String {
        // Parts are split on the exact " · " separator, spaces included, and then trimmed; an
        // empty set yields one empty part.
        return chordSet.split(" · ").joinToString(" · ") { chord ->
            formatChordName(service, chord.trim())
        }
    }

    // Display name of a root note, or the input if it can't be parsed.
    fun rootDisplayName(rootStr: String): String {
        val semitone = parseSemitone(rootStr) ?: return rootStr
        val name = semitone.name ?: return rootStr
        return ChordFormatter.normalizeSharps(name) ?: rootStr
    }

    fun findScale(service: ScaleCategory, scaleType: Int): ScaleResult? {
        return runCatching {
            // An unknown scale id or any library exception yields null; a scale that is found is
            // always transposed to defaultSemitone.
            val scaleConfig = service.findScaleById(scaleType) ?: return@runCatching null
            service.transposeScale(scaleConfig, defaultSemitone)
        }.getOrNull()
    }

    // Use the name of the chord type built on C, then fall back to a cleaned-up symbol.
    fun formatChordType(service: ChordLibrary?, rawType: String): String {
        if (service != null) {
            // The fixed C root lets the raw type be parsed as a suffix, so "m7" is looked up as
            // "Cm7".
            val instance = findChord(service, "C$rawType")
            if (instance != null) {
                val name = ChordFormatter.getNameOrMaj(instance)
                if (name.isNotEmpty()) return name
            }
        }
        // Fall back to just making the symbol a bit prettier.
        return toUnicodeAccidentals(rawType)
    }
}
