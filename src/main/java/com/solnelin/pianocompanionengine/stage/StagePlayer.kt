/*
 * Plays a take on its own urgent-audio thread, timing each event against startNanos, a
 * System.nanoTime() value. start launches the thread once; stop clears the running flag,
 * interrupts any sleep and releases all notes.
 */
package com.solnelin.pianocompanionengine.stage

import android.os.Process
import app.fountain.MidiNoteForwarder

class StagePlayer(
    private val take: NoteSequence,
    private val sound: MidiNoteForwarder,
    private val startNanos: Long,
) {
    /**
     * Written by stop on the caller's thread, read by the playback thread.
     */
    @Volatile
    private var running = true

    private val thread = Thread(::playLoop, "StagePlayback")

    fun start(): StagePlayer {
        thread.start()
        return this
    }

    fun stop() {
        running = false
        thread.interrupt()
        sound.releaseAll()
    }

    /**
     * Plays the take's events at their times, sleeping until each one is due.
     */
    private fun playLoop() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        try {
            // Deadlines are absolute, so oversleeping on one event does not delay the later ones.
            take.sortedEvents.forEach { event ->
                val emitNanos = startNanos + event.time * 1_000_000
                // Sleep can end early, so the remaining time is measured again before the event is
                // sent.
                while (running) {
                    val remaining = emitNanos - System.nanoTime()
                    if (remaining <= 0) break
                    Thread.sleep(remaining / 1_000_000, (remaining % 1_000_000).toInt())
                }
                if (!running) return
                when (event.type) {
                    // A note-on with velocity 0 is sent as a note-off.
                    EventFactory.EventType.NOTE_ON ->
                        if (event.value > 0) sound.onNoteOn(event.number, event.value) else sound.onNoteOff(event.number)
                    EventFactory.EventType.NOTE_OFF -> sound.onNoteOff(event.number)
                    EventFactory.EventType.CONTROL -> sound.onControlChange(event.number, event.value)
                }
            }
        } catch (e: InterruptedException) {
            // An interrupt from stop just ends playback.
            Unit
        } finally {
            // Always, once the loop has ended, so a note sent just as stop() ran is not left
            // sounding.
            sound.releaseAll()
            running = false
        }
    }
}
