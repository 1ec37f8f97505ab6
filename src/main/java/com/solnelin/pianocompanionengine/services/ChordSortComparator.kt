/*
 * Orders candidate chords by a score in which lower sorts first. Seven common chord types rank by
 * type, then adjust for inversion, matching bass note, matching note count and the root's
 * accidental count from ScaleService.
 */
package com.solnelin.pianocompanionengine.services

import java.util.Comparator

class ChordSortComparator(
        private val formula: Array<Int>,
        private val scaleService: ScaleService
) : Comparator<Chord> {

    private fun score(chord: Chord): Int {
        val base = when (chord.position) {
            ChordFinder.majorId() -> 10
            ChordFinder.minorId() -> 20
            ChordFinder.diminishedId() -> 30
            ChordFinder.augmentedId() -> 40
            ChordFinder.seventhId() -> 50
            ChordFinder.majorSeventhId() -> 60
            ChordFinder.minorSeventhId() -> 70
            else -> return 1000
        }
        val inversionPenalty = if (chord.inversion > 0) 10 else 0
        val baseAdjust = if (base < 100 && formula[0] == chord.root.value) -15 else 0
        val noteCountBias = if (formula.size == chord.notes.size) -50 else 0
        // formula.size * 20 is the same for every chord in one sort. A root-position Major chord
        // with three notes on a three-note formula starting at its root scores 10 - 15 - 50 + 60 =
        // 5, plus accidentals.
        return base + inversionPenalty + baseAdjust + noteCountBias + scaleService.getAccidentalCount(chord.root) + formula.size * 20
    }

    override fun compare(chord: Chord, other: Chord): Int {
        return Integer.signum(score(chord) - score(other))
    }
}
