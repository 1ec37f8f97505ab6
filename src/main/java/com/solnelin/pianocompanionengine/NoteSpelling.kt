/*
 * Pitch and spelling helpers for the staff: they map an accidental to a one-character symbol
 * string, fold semitones into one octave above the first note, decide which accidental a staff
 * step shows, and pick key-signature positions per clef.
 */
package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.services.Accidental

fun accidentalSymbol(accidental: Accidental): String? {
    return when (accidental) {
        Accidental.Natural -> "\uE261"
        Accidental.Sharp -> "\uE262"
        Accidental.Flat -> "\uE260"
        else -> null
    }
}

fun normalizeToOctave(semitones: List<Int>): ArrayList<Int> {
    if (semitones.isEmpty()) return ArrayList()
    val base = semitones.first()
    // floorMod keeps notes below base in range; for example, [60, 64, 55, 72] maps to 60, 64, 67,
    // 60, which then becomes [60, 64, 67].
    return ArrayList(semitones.map { base + Math.floorMod(it - base, 12) }.distinct().sorted())
}

fun resolveAccidental(step: Int, accidental: Accidental, keySignature: StaffSearchView.KeySignature): Accidental {
    if (accidental == Accidental.Natural) return Accidental.Default
    if (accidental != Accidental.Default) return accidental
    return keySignature.accidentalForLetter(step % 7)
}

fun getKeySignatureLines(clef: StaffSearchView.Clef, keySignature: StaffSearchView.KeySignature): IntArray {
    val map = if (keySignature.fifths < 0) StaffSearchView.FLAT_POSITIONS_BY_CLEF else StaffSearchView.SHARP_POSITIONS_BY_CLEF
    val positions = map[clef] ?: return IntArray(0)
    return positions.copyOfRange(0, keySignature.count)
}
