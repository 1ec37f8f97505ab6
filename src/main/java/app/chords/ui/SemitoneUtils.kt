/*
 * Shifts a semitone by a number of steps onto a twelve-entry table spelled with sharps or flats,
 * and formats signed offsets for display.
 */
package app.chords.ui

import com.solnelin.pianocompanionengine.services.Semitone

object SemitoneUtils {

    private val flatNotes = arrayOf(Semitone.C, Semitone.DFlat, Semitone.D, Semitone.EFlat, Semitone.E, Semitone.F, Semitone.FSharp, Semitone.G, Semitone.AFlat, Semitone.A, Semitone.BFlat, Semitone.B)

    private val sharpNotes = arrayOf(Semitone.C, Semitone.CSharp, Semitone.D, Semitone.EFlat, Semitone.E, Semitone.F, Semitone.FSharp, Semitone.G, Semitone.GSharp, Semitone.A, Semitone.BFlat, Semitone.B)

    /**
     * Whole-octave shifts return from unchanged, keeping its spelling. Otherwise the double modulo
     * wraps negatives into 0..11: a value of 0 with steps −1 gives index 11.
     */
    fun transpose(from: Semitone, steps: Int, useSharps: Boolean): Semitone = if (((steps % 12) + 12) % 12 == 0) from else (if (useSharps) sharpNotes else flatNotes)[(((from.value + steps) % 12) + 12) % 12]

    fun formatSemitoneOffset(offset: Int): String = when {
        offset > 0 -> "+$offset"
        // Uses the Unicode minus sign, so −3 prints as "−3" instead of with a hyphen.
        offset < 0 -> "\u2212${-offset}"
        else -> "0"
    }
}
