/*
 * Pairs one ChordGroup with its list of chords and returns both references unchanged.
 */
package com.solnelin.pianocompanionengine.services

class ChordGroupBundle(
    private var chordGroup: ChordGroup,
    private var chords: ArrayList<Chord>
) {
    fun getChordGroup(): ChordGroup {
        return chordGroup
    }

    fun getChords(): ArrayList<Chord> {
        return chords
    }
}
