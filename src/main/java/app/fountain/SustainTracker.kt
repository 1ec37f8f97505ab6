package app.fountain

// Sustain pedal hold: while the pedal is down (value >= 64), released notes stay on; when it lifts,
// their Off events are returned.
class SustainTracker {
    sealed class NoteEvent {
        data class On(val pitch: Int, val velocity: Int) : NoteEvent()
        data class Off(val pitch: Int) : NoteEvent()
    }

    private var sustainOn = false
    private val activeNotes = HashSet<Int>()
    private val pendingReleases = HashSet<Int>()

    // Off-events (deduped, pitch-ascending) for every key currently held or sustained, then reset.
    fun drainEvents(): List<NoteEvent> {
        val events = (activeNotes + pendingReleases).sorted().map { NoteEvent.Off(it) }
        // Also lifts the pedal state, so the next press starts from a clean slate.
        activeNotes.clear(); pendingReleases.clear(); sustainOn = false
        return events
    }

    // returns the OFF the caller should forward now (nothing if the note is being sustained).
    fun release(pitch: Int): List<NoteEvent> {
        // Releases for notes not currently held produce nothing, so duplicate or stray Offs are
        // absorbed.
        if (!activeNotes.remove(pitch)) return emptyList()
        return if (sustainOn) { pendingReleases.add(pitch); emptyList() } else listOf(NoteEvent.Off(pitch))
    }

    // returns the events to forward: an OFF for a re-pressed sustained note, then the ON.
    fun press(pitch: Int, velocity: Int): List<NoteEvent> {
        val out = mutableListOf<NoteEvent>()
        // A re-pressed note that is still sounding gets an Off first so receivers never see two
        // Ons without an Off.
        if (pendingReleases.remove(pitch) || activeNotes.contains(pitch)) out.add(NoteEvent.Off(pitch))
        activeNotes.add(pitch)
        out.add(NoteEvent.On(pitch, velocity))
        return out
    }

    // returns the held notes to release now when the pedal lifts.
    fun onSustainPedal(value: Int): List<NoteEvent> {
        val on = value >= 64
        // Repeated pedal values on the same side of 64 are ignored; only transitions act.
        if (on == sustainOn) return emptyList()
        sustainOn = on
        if (on) return emptyList()
        val out = pendingReleases.sorted().map { NoteEvent.Off(it) }
        pendingReleases.clear()
        return out
    }
}
