/*
 * Pairs a chord group with the list of chords found for it.
 */
package com.solnelin.pianocompanionengine.services

class ChordGroupResult(
    val group: ChordGroup,
    val chords: ArrayList<Chord>
)
