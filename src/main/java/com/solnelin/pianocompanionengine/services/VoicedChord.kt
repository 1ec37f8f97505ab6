/*
 * Chord voicing value whose equality uses the chord's identity plus inversion and formula
 * contents, so two separately built but equal Chord objects count as different.
 */
package com.solnelin.pianocompanionengine.services

class VoicedChord(
    val chord: Chord,
    val formula: IntArray,
    val inversion: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoicedChord) return false

        // Compares `chord` by reference.
        if (chord !== other.chord) return false
        if (inversion != other.inversion) return false
        if (!formula.contentEquals(other.formula)) return false
        return true
    }

    override fun hashCode(): Int {
        // identityHashCode matches the reference check in equals, keeping equal voicings in the
        // same hash bucket.
        var result = System.identityHashCode(chord)
        result = 31 * result + inversion
        result = 31 * result + formula.contentHashCode()
        return result
    }

    override fun toString(): String =
        "Voiced(chord=${chord}, formula=${formula.contentToString()}, inversion=$inversion)"
}
