package com.solnelin.pianocompanionengine.services

/** A chord interpretation with its label and the values carried along with it. */
class ChordLabel(
    val chord: Chord,
    val kind: BassRole,
    private val degree: Int,
    private val symbol: String?,
    private val inversion: Int,
    /** Intervals left out of the matched chord. */
    private val omittedIntervals: IntArray,
    val minValue: Double,
    private val maxValue: Double,
    /** The chord's textual label. */
    val label: String,
) {
    /** [label] formatted for display. */
    val displayLabel: String get() = ChordSuggester2.formatLabel(label)

    override fun toString(): String {
        // Returning the formatted label lets the object be shown directly wherever a string is
        // expected.
        return displayLabel
    }
}
