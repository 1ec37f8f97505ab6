/*
 * Turns timed note data into stage notes and sequences. appendNoteEvent adds a StageNote whose
 * sustain end may be extended by a pedal span. toNoteSequence keeps only valid MIDI note numbers,
 * builds note-on and note-off events, and rebases the result.
 */
package app.core

import app.stage.EventType
import app.stage.NoteSequence
import app.stage.PedalSpan
import app.stage.StageEvent
import app.stage.StageNote

object NoteSequenceBuilder {
    fun appendNoteEvent(
        pedalSpans: ArrayList<PedalSpan>,
        notes: ArrayList<StageNote>,
        event: StageEvent,
        releaseMs: Long
    ) {
        val start = event.timeMs
        // Notes last at least 30 ms: start 1000 with release 1010 gives end 1030.
        val end = maxOf(releaseMs, start + 30L)
        // If end falls inside a pedal span (start inclusive, end exclusive), sustain runs to that
        // span's end, and the first matching span wins.
        val effectiveEnd = maxOf(
            end,
            pedalSpans.firstOrNull { end in it.startMs until it.endMs }?.endMs ?: end
        )
        notes.add(
            StageNote(
                note = event.channel,
                startMs = start,
                endMs = end,
                track = event.track,
                sustainEndMs = effectiveEnd
            )
        )
    }

    fun toNoteSequence(notes: ArrayList<Triple<Long, Int, Boolean>>): NoteSequence {
        // MIDI notes are 0-127; anything outside that range is dropped.
        val valid = notes.filter { it.second in 0..127 }
        val events = valid.map { n ->
            if (n.third) {
                // Negative times clamp to 0; note-ons get velocity 100 and note-offs get 0.
                StageEvent(maxOf(0L, n.first), EventType.NOTE_ON, n.second, 100)
            } else {
                StageEvent(maxOf(0L, n.first), EventType.NOTE_OFF, n.second, 0)
            }
        }
        return NoteSequence(events, null, null).rebased()
    }
}
