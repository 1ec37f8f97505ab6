/*
 * Immutable metronome configuration; its derived values and normalized copy pass each field
 * through a MetronomeSettings2 clamp or validation call.
 */
package com.solnelin.pianocompanionengine.services

data class MetronomeSettings(
    val bpm: Int = 120,
    val beatsPerBar: Int = 4,
    val subdivision: Int = 1,
    val crossRhythm: Int = 0
) {
    /**
     * Uses the clamped tempo; for example, a clamped tempo of 120 gives 60 / 120 = 0.5 seconds.
     */
    val beatSeconds: Double get() = 60.0 / MetronomeSettings2.INSTANCE.clampTempo(bpm)
    /**
     * Empty below 2; otherwise crossRhythm against beatsPerBar, so 3 and 4 give "3:4".
     */
    val crossRhythmLabel: String get() = if (crossRhythm < 2) "" else "$crossRhythm:$beatsPerBar"

    fun normalized(): MetronomeSettings {
        return MetronomeSettings(
            bpm = MetronomeSettings2.INSTANCE.clampTempo(bpm),
            beatsPerBar = MetronomeSettings2.INSTANCE.clampBeatsPerMeasure(beatsPerBar),
            subdivision = MetronomeSettings2.INSTANCE.clampBeatIndex(subdivision),
            crossRhythm = MetronomeSettings2.INSTANCE.validateSubdivision(crossRhythm)
        )
    }

    fun withClampedValues(): MetronomeSettings = normalized()

    fun withReset(reset: Boolean): MetronomeSettings {
        return if (reset) {
            this
        } else {
            // With reset false, subdivision and crossRhythm go back to 1 and 0, while tempo and
            // bar length are kept.
            copy(subdivision = 1, crossRhythm = 0)
        }
    }
}
