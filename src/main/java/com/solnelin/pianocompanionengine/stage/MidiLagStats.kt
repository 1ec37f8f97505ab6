package com.solnelin.pianocompanionengine.stage

import java.util.Locale

/** Lag of MIDI notes (arrival minus their own timestamp, in ms) during one take. */
class MidiLagStats {
    private val samples = ArrayList<Float>()

    fun add(ms: Float) {
        synchronized(samples) { samples += ms }
    }

    fun reset() {
        synchronized(samples) { samples.clear() }
    }

    fun count(): Int = synchronized(samples) { samples.size }

    /** The lag at [fraction] (0.5 median, 1.0 maximum) as text with one decimal; "-" without samples. */
    fun percentile(fraction: Float): String {
        val sorted = synchronized(samples) { samples.sorted() }
        if (sorted.isEmpty()) return "-"
        val index = ((sorted.size - 1) * fraction.coerceIn(0f, 1f) + 0.5f).toInt()
        return String.format(Locale.US, "%.1f", sorted[index])
    }
}
