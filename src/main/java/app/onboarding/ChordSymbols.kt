package app.onboarding

import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordNameFormatter
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Helpers for resolving chord-name strings to [Chord] objects via a [ChordFinder].
 */
object ChordSymbols {

    val noteNames     = listOf("C", "D", "E", "F", "G", "A", "B")
    val chordSuffixes = listOf("", "m", "7", "maj7", "m7", "sus4", "dim")

    val extendedChords = listOf(
        "Cmaj9", "Dm11", "G13", "C7#9", "Bm7b5", "F6/9"
    )

    val ninthChords = listOf("Dm9", "G13", "Cmaj9")

    val commonProgressions = listOf(
        Progression("pop",       listOf("C",   "G",   "Am",  "F")),
        Progression("emotional", listOf("Am",  "F",   "C",   "G")),
        Progression("fifties",   listOf("C",   "Am",  "F",   "G")),
        Progression("jazz",      listOf("Dm7", "G7",  "Cmaj7"))
    )

    val diatonicChords = listOf("C", "Dm", "Em", "F", "G", "Am")

    /**
     * Object property initializers and init blocks run in source order, so moving this block
     * changes what is built before ScaleService.
     */
    init {
        // Reading this flag initialises ScaleService before the lists below.
        ScaleService.enabled
    }

    val chordIds = listOf(268, 445, 468, 467, 172)

    val noteOffsets = listOf(4, 4, 5, 7, 7, 5, 4, 2, 0, 0, 2, 4, 4, 2, 2)

    /**
     * Parse a chord symbol (e.g. "Cmaj9", "Dm11", "C7#9") to a [Chord].
     * Returns null if the symbol cannot be parsed.
     */
    fun parseChord(service: ChordFinder, symbol: String): Chord? = try {
        // The root takes two characters when a sharp or flat follows the letter.
        val rootLen = if (symbol.length > 1 && (symbol[1] == '#' || symbol[1] == 'b')) 2 else 1
        val root = parseSemitone(symbol.substring(0, rootLen))
        // A suffix missing from suffixMap yields null, e.g. "m7b5" maps to "m7<sup>-5</sup>" but
        // "add9" finds nothing.
        val suffix = suffixMap[symbol.substring(rootLen)]
        val template = if (suffix != null) service.getChordByName(suffix) else null
        // A missing root or template gives null. Exceptions from parsing or lookup are also caught
        // and returned as null.
        if (root != null && template != null) service.transposeChord(0, template, root) else null
    } catch (e: Throwable) { null }

    /**
     * '#' is always replaced. 'b' becomes '♭' only after a digit or 'm', so "Bm7b5" becomes
     * "Bm7♭5" while "Bb" is unchanged.
     */
    fun toDisplayAccidentals(symbol: String): String =
        symbol.replace("#", "♯").replace("(?<=[0-9m])b".toRegex(), "♭")

    /**
     * Parse a note name to a [Semitone].
     * Accepts natural note names and unicode sharp/flat symbols.
     */
    fun parseSemitone(name: String): Semitone? {
        // The letter is case-insensitive, with C=0 up to B=11, e.g. "f#" gives Semitone(5, Sharp).
        if (name.isEmpty()) return null
        val base = when (name[0].uppercaseChar()) {
            'C' -> 0; 'D' -> 2; 'E' -> 4; 'F' -> 5; 'G' -> 7; 'A' -> 9; 'B' -> 11
            else -> return null
        }
        // Only a single accidental is accepted, so "C##" gives null.
        return when (name.substring(1)) {
            ""        -> Semitone(base)
            "#", "♯"  -> Semitone(base, Accidental.Sharp)
            "b", "♭"  -> Semitone(base, Accidental.Flat)
            else      -> null
        }
    }

    /** Maps suffix display strings to library chord names. */
    val suffixMap = mapOf(
        "" to "M", "m" to "m", "7" to "7", "maj7" to "M7", "m7" to "m7",
        "sus4" to "sus4", "dim" to "<sup>o</sup>", "6" to "6", "maj9" to "M9",
        "m9" to "m9", "m11" to "m11", "13" to "13", "7#9" to "9<sup>+</sup>",
        "m7b5" to "m7<sup>-5</sup>", "6/9" to "9/6"
    )

    /** Pattern for slash chords (e.g. Am/E). */
    val slashChordPattern = Regex("^(.+)/([A-G][#b]?)$")

    val seventhChords = listOf("Am7", "Cmaj7", "Bm7b5")

    /**
     * Formats a chord symbol through [chordFinder], keeping any slash bass; falls back to
     * [toDisplayAccidentals] when the symbol cannot be resolved.
     */
    fun formatChordName(chordFinder: ChordFinder?, symbol: String): String {
        if (chordFinder == null) return toDisplayAccidentals(symbol)
        // Unicode accidentals revert to ASCII because parseChord and slashChordPattern only
        // recognise '#' and 'b'.
        val ascii = symbol.replace('♭', 'b').replace('♯', '#')
        val slashMatch = slashChordPattern.find(ascii)
        // For "Am/E" the base is "Am" and the bass is "E". Without a slash the whole symbol is the
        // base.
        val baseName = slashMatch?.groupValues?.get(1) ?: ascii
        val chord = parseChord(chordFinder, baseName) ?: return toDisplayAccidentals(symbol)
        val base = ChordNameFormatter.baseNameOf(chord)
        return if (slashMatch != null) {
            // An unparseable bass falls back to the display form of the whole symbol.
            val bass = parseSemitone(slashMatch.groupValues[2])?.name
                ?: return toDisplayAccidentals(symbol)
            ChordNameFormatter.appendBass(base, bass)
        } else base
    }
}
