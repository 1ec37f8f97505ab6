/*
 * Pairs chord and scale names, each keyed by an integer id.
 */
package com.solnelin.pianocompanionengine.services

data class ChordScaleNames(
    val chords: Map<Int, String>,
    val scales: Map<Int, String>,
) {
    override fun toString(): String = "Names(chords=$chords, scales=$scales)"
}
