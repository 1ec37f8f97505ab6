package com.solnelin.pianocompanionengine.stage

/**
 * note and velocity hold note and velocity, or controller and value (also read as number and
 * value). NOTE_OFF sets velocity to 0.
 */
data class EventFactory(val time: Long, val type: EventType, val note: Int, val velocity: Int) {
    val number: Int get() = note
    val value: Int get() = velocity

    enum class EventType { NOTE_ON, NOTE_OFF, CONTROL }

    open class EventBuilder {
        fun noteOn(time: Long, note: Int, velocity: Int) = EventFactory(time, EventType.NOTE_ON, note, velocity)
        fun noteOff(time: Long, note: Int) = EventFactory(time, EventType.NOTE_OFF, note, 0)
        fun controlChange(time: Long, controller: Int, value: Int) = EventFactory(time, EventType.CONTROL, controller, value)
        fun control(time: Long, controller: Int, value: Int) = controlChange(time, controller, value)
    }

    companion object Factory : EventBuilder()
}
