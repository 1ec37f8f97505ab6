/*
 * Holds one chord match with its bass kind, bass note, score and tagged label. displayName removes
 * tags with ChordSuggester2.htmlTagRegex on every read, and toString prints that text.
 */
package com.solnelin.pianocompanionengine.services

class ChordResult(
    val chord: Chord,
    val kind: BassType,
    val bass: Int,
    omittedIntervals: IntArray,
    val score: Double,
    val label: String
) {
    /** The label with its markup tags removed. */
    val displayName: String
        get() = label.replace(ChordSuggester2.htmlTagRegex, "")

    override fun toString(): String = displayName
}
