package com.solnelin.pianocompanionengine.services

data class ChordScaleNames(
    val chords: Map<String, String>,
    val scales: Map<String, String>,
) {
    /**
     * Uses the label "Names" instead of the class name and prints both maps in full.
     */
    override fun toString(): String = "Names(chords=$chords, scales=$scales)"
}
