package app.stage

import billing.DeferredAction

/** A take's playback: its sequence, sound output, start time, and the playback thread (+ its run flag). */
class StagePlayback(val take: NoteSequence, val sound: NoteDispatcher, val startTime: Long) {
    /**
     * Volatile, so a write from another thread reaches the playback thread.
     */
    @Volatile var running = true
    val thread = Thread(DeferredAction(this, 6), "StagePlayback")
}
