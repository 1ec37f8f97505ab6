package practice

import com.solnelin.pianocompanionengine.stage.EventFactory

/**
 * Records a practice run as stage events, timed in song milliseconds, so it can be opened in
 * stage. Notes the player pressed are counted in [noteCount]; notes the engine plays itself are
 * recorded too but not counted.
 */
class TakeRecorder(
    /** Longest take in minutes; later events are dropped. */
    val limitMinutes: Int,
) {
    val events = ArrayList<EventFactory>()
    /** Open note-ons per pitch, so each note-off closes one of them. */
    val openNotes = HashMap<Int, Int>()
    var noteCount = 0

    fun noteOn(timeMs: Long, note: Int, velocity: Int, byPlayer: Boolean) {
        val time = timeMs.coerceAtLeast(0L)
        if (time > limitMinutes * 60_000L) return
        events += EventFactory.noteOn(time, note, velocity)
        openNotes[note] = (openNotes[note] ?: 0) + 1
        if (byPlayer) noteCount++
    }

    /** A note-off with no open note-on is ignored. */
    fun noteOff(timeMs: Long, note: Int) {
        val open = openNotes[note] ?: 0
        if (open <= 0) return
        openNotes[note] = open - 1
        events += EventFactory.noteOff(timeMs.coerceIn(0L, limitMinutes * 60_000L), note)
    }
}
