/*
 * Builds a fixed timeline from raw note-on, note-off and controller events. Events are sorted once
 * at construction, with offs before controller changes before ons at equal times. Pedal-down
 * ranges are then derived from that order, and note spans are paired against those ranges, so the
 * end time follows from both. Shifting to zero and cutting at a time return new sequences built
 * from edited event lists.
 */
package com.solnelin.pianocompanionengine.stage

import app.fountain.Note
import app.fountain.SustainPedal
import kotlin.math.max

class NoteSequence(events: List<EventFactory>, offset: Long? = null, owner: Any? = null) {
    /**
     * Defaults to the sequence itself, so owner is never null.
     */
    val owner: Any = owner ?: this

    /**
     * At equal times a released and re-struck pitch closes its old span before the new one opens,
     * and a pedal change lands before new notes.
     */
    val sortedEvents: List<EventFactory> = events.sortedWith(compareBy<EventFactory> { it.time }
        .thenBy { evt -> rankEventType(evt.type) })
    val hasOffset: Boolean = offset != null

    /**
     * Later of first event and offset: events from 10 with offset 50 give 50; no events and no
     * offset give 0.
     */
    private val startTime: Long = max(sortedEvents.firstOrNull()?.time ?: 0L, offset ?: 0L)
    /**
     * Pedal ranges and notes still open at the end close at the later of startTime and the last
     * event time.
     */
    val sustainRanges: List<SustainPedal> = collectSustainRanges(sortedEvents, max(startTime, sortedEvents.lastOrNull()?.time ?: 0L))
    val noteSpans: List<Note> = pairNoteEvents(sortedEvents, max(startTime, sortedEvents.lastOrNull()?.time ?: 0L), sustainRanges)
    /**
     * Never below startTime, so an empty sequence with offset 50 ends at 50.
     */
    val endTime: Long = max(startTime, noteSpans.maxOfOrNull { it.endTime } ?: 0L)

    val lowestNote: Int
        get() = noteSpans.minOfOrNull { it.pitch } ?: 60

    fun isEmpty() = noteSpans.isEmpty()

    /**
     * Ranges are half-open, so a time equal to a range's end falls outside that range.
     */
    fun getSustainAt(time: Long): Int = sustainRanges.firstOrNull { time in it.startTime..<it.endTime }?.value ?: 0

    fun normalizeStart(): NoteSequence {
        val start = sortedEvents.firstOrNull()?.time ?: return this
        if (start == 0L) return this
        // Offset and owner are not carried into the shifted copy.
        return NoteSequence(sortedEvents.map { it.copy(time = it.time - start) })
    }

    fun truncateAt(time: Long): NoteSequence {
        // If every span already ends by the cut, nothing is rebuilt.
        if (endTime <= time) return this
        // Events exactly at the cut time are dropped.
        val kept = sortedEvents.filter { it.time < time }.toMutableList()
        val active = HashMap<Int, Int>()
        var sustain = 0
        for (event in kept) {
            when (event.type) {
                EventFactory.EventType.NOTE_ON -> active[event.note] = active.getOrDefault(event.note, 0) + 1
                // Counts floor at zero, so a stray off cannot cancel a later on.
                EventFactory.EventType.NOTE_OFF -> active[event.note] = maxOf(0, active.getOrDefault(event.note, 0) - 1)
                EventFactory.EventType.CONTROL -> {
                    // Controller 64 is the sustain pedal
                    if (event.note == 64) {
                        // Only the last pedal value before the cut decides whether a release is
                        // added.
                        sustain = if (event.velocity < 64) 0 else 1
                    }
                }
                else -> {}
            }
        }
        // Close every note and the pedal that are still held at the cut point
        for ((note, count) in active) {
            // One off per held count: two held ons of the same pitch get two offs at the cut.
            repeat(count) { kept.add(EventFactory.Factory.noteOff(time, note)) }
        }
        if (sustain != 0) kept.add(EventFactory.controlChange(time, 64, 0))
        // The constructor re-sorts the appended events into place.
        return NoteSequence(kept)
    }

    companion object {
        fun fromNotes(notes: List<Triple<Long, Int, Boolean>>): NoteSequence {
            // Pitches outside 0..127 are dropped, negative times clamp to 0, and ons get velocity
            // 100.
            val events = notes.filter { it.second in 0..127 }.map { note ->
                if (note.third) {
                    EventFactory.Factory.noteOn(note.first.coerceAtLeast(0L), note.second, 100)
                } else {
                    EventFactory.Factory.noteOff(note.first.coerceAtLeast(0L), note.second)
                }
            }
            return NoteSequence(events).normalizeStart()
        }

        private fun rankEventType(type: EventFactory.EventType): Int = when (type) {
            EventFactory.EventType.NOTE_OFF -> 0
            EventFactory.EventType.CONTROL -> 1
            EventFactory.EventType.NOTE_ON -> 2
        }

        private fun collectSustainRanges(events: List<EventFactory>, endTime: Long): List<SustainPedal> {
            val ranges = mutableListOf<SustainPedal>()
            // Negative start means the pedal is up.
            var currentStart = -1L
            var currentMax = 0
            for (event in events) {
                if (event.type != EventFactory.EventType.CONTROL || event.note != 64) continue
                // Repeated downs keep the earliest start and raise the recorded peak value.
                if (event.velocity >= 64) {
                    if (currentStart < 0) {
                        currentStart = event.time
                        currentMax = event.velocity
                    } else currentMax = maxOf(currentMax, event.velocity)
                } else if (currentStart >= 0L) {
                    ranges.add(SustainPedal(currentStart, event.time, currentMax))
                    currentStart = -1L
                }
            }
            // A pedal never released ends at endTime but lasts at least one unit.
            if (currentStart >= 0L) ranges.add(SustainPedal(currentStart, max(endTime, currentStart + 1), currentMax))
            return ranges
        }

        private fun pairNoteEvents(events: List<EventFactory>, endTime: Long, sustainRanges: List<SustainPedal>): List<Note> {
            // Per-pitch queues release overlapping ons of one pitch oldest first.
            val activeByNote = HashMap<Int, ArrayDeque<EventFactory>>()
            val spans = mutableListOf<Note>()

            fun release(on: EventFactory, off: Long) {
                // Every note lasts at least 30 time units; a held pedal extends its sounding end
                val effective = maxOf(off, on.time + 30L)
                val sustain = sustainRanges.firstOrNull { effective in it.startTime..<it.endTime }
                spans.add(Note(on.note, on.time, effective, on.velocity, maxOf(effective, sustain?.endTime ?: effective)))
            }

            for (event in events) {
                when (event.type) {
                    EventFactory.EventType.NOTE_ON -> {
                        // A note-on with zero velocity acts as a note-off
                        if (event.velocity > 0) activeByNote.getOrPut(event.note) { ArrayDeque() }.addLast(event)
                        else activeByNote[event.note]?.removeFirstOrNull()
                            ?.let { release(it, event.time) }
                    }
                    EventFactory.EventType.NOTE_OFF -> activeByNote[event.note]?.removeFirstOrNull()
                        ?.let { release(it, event.time) }
                    else -> {}
                }
            }
            for (leftovers in activeByNote.values) {
                // Ons never matched by an off end at the sequence end.
                for (event in leftovers) release(event, endTime)
            }
            // Spans are added in release order, so they are re-sorted by start and then pitch.
            return spans.sortedWith(compareBy<Note> { it.startTime }.thenBy { it.pitch })
        }
    }
}
