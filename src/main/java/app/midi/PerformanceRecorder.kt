/*
 * Collects control changes and note events into one list, dropping starts after limitMs, and
 * counts open note-ons per pitch so each note-off matches an earlier note-on. Misses are counted
 * separately; build() wraps a copy of the list in a NoteSequence, and reset() clears the list, the
 * counts and missCount.
 */
package app.midi

import com.solnelin.pianocompanionengine.stage.EventFactory
import com.solnelin.pianocompanionengine.stage.NoteSequence

/** Records performed events and misses and builds a playable sequence from them. */
class PerformanceRecorder(private val limitMs: Long = 600_000L) {
    companion object

    private val events = arrayListOf<EventFactory>()
    /**
     * Open note-on count per pitch; a note-off with no open note-on adds nothing.
     */
    private val activeNotes = HashMap<Int, Int>()
    var missCount = 0
        private set

    val isPerfect: Boolean get() = missCount == 0

    fun reset() {
        events.clear()
        activeNotes.clear()
        missCount = 0
    }

    fun addEvent(time: Double, data1: Int, data2: Int) {
        val eventTime = time.toLong().coerceAtLeast(0L)
        if (eventTime <= limitMs) {
            events += EventFactory.controlChange(eventTime, data1, data2)
        }
    }

    fun addNoteOff(time: Double, pitch: Int) {
        val active = activeNotes[pitch] ?: 0
        if (active <= 0) return
        activeNotes[pitch] = active - 1
        // A late note-off is clamped rather than dropped so an earlier note still ends: with the
        // default limit, 700000 becomes 600000.
        events += EventFactory.noteOff(time.toLong().coerceIn(0L, limitMs), pitch)
    }

    fun addNoteOn(time: Double, pitch: Int, velocity: Int, isMiss: Boolean) {
        val noteTime = time.toLong().coerceAtLeast(0L)
        if (noteTime > limitMs) return
        // A repeated pitch first ends its earlier instance.
        if ((activeNotes[pitch] ?: 0) > 0) addNoteOff(time, pitch)
        events += EventFactory.noteOn(noteTime, pitch, velocity.coerceIn(1, 127))
        activeNotes[pitch] = (activeNotes[pitch] ?: 0) + 1
        if (isMiss) missCount++
    }

    fun build(): NoteSequence? = NoteSequence(events.toList()).normalizeStart()
}
