package com.solnelin.pianocompanionengine

/** Delivers a single MIDI key event to the activity when run. */
class MidiKeyRunnable(
    private val activity: BaseActivity,
    private val note: Int,
    private val channel: Int,
    private val pressed: Boolean
) : Runnable {
    /**
     * Arguments are fixed at construction, so each posted event keeps its own values.
     */
    override fun run() {
        activity.onMidiKeyReceived(note, channel, pressed)
    }
}
