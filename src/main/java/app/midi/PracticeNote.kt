package app.midi

import practice.Hand

/** A note assigned to a practice hand. */
data class PracticeNote(
    val pitch: Int,
    val startMs: Long,
    val durationMs: Long,
    val hand: Hand,
    val velocity: Int = 80,
) {
    /**
     * Derived each time, so it follows startMs and durationMs.
     */
    val endMs: Long get() = startMs + durationMs

    companion object
}
