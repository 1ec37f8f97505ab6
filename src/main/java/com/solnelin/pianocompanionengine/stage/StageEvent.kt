package com.solnelin.pianocompanionengine.stage

/**
 * a and b hold note and velocity, or controller and value. NOTE_OFF sets b to 0.
 */
data class StageEvent(val timeMs: Long, val type: EventType, val a: Int, val b: Int) {
    enum class EventType { NOTE_ON, NOTE_OFF, CONTROL }

    companion object EventFactory {
        fun noteOn(timeMs: Long, note: Int, velocity: Int) = StageEvent(timeMs, EventType.NOTE_ON, note, velocity)
        fun noteOff(timeMs: Long, note: Int) = StageEvent(timeMs, EventType.NOTE_OFF, note, 0)
        fun control(timeMs: Long, controller: Int, value: Int) = StageEvent(timeMs, EventType.CONTROL, controller, value)
    }
}
