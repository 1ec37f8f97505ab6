/*
 * Holds a named metronome setup and turns it into MetronomeSettings. The name is left out of that
 * conversion and only counts in equality, hashing and the text form.
 */
package com.solnelin.pianocompanionengine.services

data class MetronomePreset(
    val bpm: Int,
    val beatsPerBar: Int,
    val subdivision: Int,
    val crossRhythm: Int,
    val name: String,
) {
    /**
     * Copies the four numeric fields and returns withClampedValues() of that copy, not the raw
     * copy.
     */
    fun toSettings(): MetronomeSettings =
        MetronomeSettings(
            bpm = bpm,
            beatsPerBar = beatsPerBar,
            subdivision = subdivision,
            crossRhythm = crossRhythm,
        ).withClampedValues()

    // The name comes first in both the hash and the text form.
    override fun hashCode(): Int =
        (((name.hashCode() * 31 + bpm) * 31 + beatsPerBar) * 31 + subdivision) * 31 + crossRhythm

    override fun toString(): String =
        "MetronomePreset(name=$name, bpm=$bpm, beatsPerBar=$beatsPerBar, subdivision=$subdivision, crossRhythm=$crossRhythm)"

    companion object {
        const val stableVersion = 0
    }
}
