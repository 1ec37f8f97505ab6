package practice

import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Semitone

/** Texts for the practice transpose choice. */
object TransposeFormat {
    /** "+2", "-3", or "0" for no shift. */
    fun formatStep(step: Int): String = if (step > 0) "+$step" else step.toString()

    /**
     * The key root after shifting [root] by [step] semitones. Flat keys stay flat; otherwise minor
     * keys and downward shifts are spelled with flats, and the rest with sharps.
     */
    fun transposedKey(root: Semitone, step: Int, minor: Boolean): Semitone {
        val spelling = when {
            root.accidental == Accidental.Flat -> Accidental.Flat
            root.accidental == Accidental.Sharp -> Accidental.Sharp
            minor || step < 0 -> Accidental.Flat
            else -> Accidental.Sharp
        }
        return root.Add(step, spelling) ?: root
    }
}
