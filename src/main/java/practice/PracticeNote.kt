/*
 * A note's timing in milliseconds, with endMs derived from start plus duration.
 */
package practice

data class PracticeNote(
    val pitch: Int,
    val startMs: Long,
    val durationMs: Long,
    val hand: Hand,
    val velocity: Int = 80
) {
    val endMs: Long
        get() = startMs + durationMs
}
