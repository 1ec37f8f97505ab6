/*
 * Timed event of an EventType; toString prints channel as a and track as b.
 */
package app.stage

data class StageEvent(
    val timeMs: Long,
    val type: EventType,
    val channel: Int,
    val track: Int,
) {
    override fun toString(): String = "StageEvent(timeMs=$timeMs, type=$type, a=$channel, b=$track)"
}
