/*
 * Builds notes from timed events: events are sorted, sustain-pedal spans are collected from
 * controller 64, and note-ons are paired per channel with later releases, each pair going with the
 * spans to appendNoteEvent. rebased and cutAt edit the event list and run the constructor again,
 * so the same rules apply to them.
 */
package app.stage

import app.core.NoteSequenceBuilder.appendNoteEvent

class NoteSequence(events: List<StageEvent>, minEndMs: Long?, source: Any?) {
    val parent = source ?: this
    /**
     * At equal times, the EventType ordinal decides which event is handled first.
     */
    val events = events.sortedWith(compareBy({ it.timeMs }, { it.type.ordinal }))
    val sustainSpans: ArrayList<PedalSpan>
    val notes: List<StageNote>
    val duration: Long
    val looped = minEndMs != null

    init {
        val inputDuration = this.events.lastOrNull()?.timeMs ?: 0L
        val streamDuration = maxOf(inputDuration, minEndMs ?: 0L)
        // Sustain pedal (controller 64): values >= 64 hold it down.
        val spans = ArrayList<PedalSpan>()
        var pedalStart = -1L
        var pedalDepth = 0
        this.events.forEach { event ->
            if (event.type == EventType.CONTROL && event.channel == 64) {
                if (event.track >= 64) {
                    if (pedalStart < 0L) {
                        pedalStart = event.timeMs
                        pedalDepth = event.track
                    } else {
                        // While the pedal stays down, the depth keeps the highest value seen; a
                        // value below 64 closes the span.
                        pedalDepth = maxOf(pedalDepth, event.track)
                    }
                } else if (pedalStart >= 0L) {
                    spans += PedalSpan(pedalDepth, pedalStart, event.timeMs)
                    pedalStart = -1L
                }
            }
        }
        // A pedal that is never released ends at the stream end, or 1 ms after it went down if
        // that is later: down at 5000 with a stream end of 5000 gives 5001.
        if (pedalStart >= 0L) spans += PedalSpan(pedalDepth, pedalStart, maxOf(streamDuration, pedalStart + 1L))
        sustainSpans = spans

        val active = HashMap<Int, ArrayDeque<StageEvent>>()
        val built = ArrayList<StageNote>()
        this.events.forEach { event ->
            when (event.type) {
                EventType.NOTE_ON ->
                    if (event.track > 0) {
                        // Each channel keeps a FIFO queue: with note-ons at 0 and 100, a release
                        // at 200 ends the note from 0. A release with no open note is ignored.
                        active.getOrPut(event.channel) { ArrayDeque() }.addLast(event)
                    } else {
                        // A note-on with zero velocity ends the oldest open note.
                        active[event.channel]?.removeFirstOrNull()?.let { appendNoteEvent(spans, built, it, event.timeMs) }
                    }
                EventType.NOTE_OFF ->
                    active[event.channel]?.removeFirstOrNull()?.let { appendNoteEvent(spans, built, it, event.timeMs) }
                else -> Unit
            }
        }
        // Notes never released run to the end of the stream.
        active.values.forEach { pending -> pending.forEach { appendNoteEvent(spans, built, it, streamDuration) } }
        notes = built.sortedWith(compareBy({ it.note }, { it.startMs }))
        duration = maxOf(streamDuration, notes.maxOfOrNull { it.sustainEndMs } ?: 0L)
    }

    fun rebased(): NoteSequence {
        // An empty or already zero-based sequence returns itself. Otherwise, with the first event
        // at 1200, an event at 1500 moves to 300, and the result is neither looped nor tied to a
        // source.
        val offset = events.firstOrNull()?.timeMs ?: return this
        if (offset == 0L) return this
        return NoteSequence(
            events = events.map { event ->
                event.copy(timeMs = event.timeMs - offset)
            },
            minEndMs = null,
            source = null,
        )
    }

    fun cutAt(cutMs: Long): NoteSequence {
        if (duration <= cutMs) return this
        // Only events strictly before the cut survive; each NOTE_ON counts as held and each
        // NOTE_OFF releases one, never going below zero.
        val cut = events.filter { it.timeMs < cutMs }.toMutableList()
        val held = HashMap<Int, Int>()
        var sustainDown = false
        cut.forEach { event ->
            when (event.type) {
                EventType.NOTE_ON -> held[event.channel] = (held[event.channel] ?: 0) + 1
                EventType.NOTE_OFF -> held[event.channel] = maxOf(0, (held[event.channel] ?: 0) - 1)
                EventType.CONTROL -> if (event.channel == 64) sustainDown = event.track >= 64
                else -> Unit
            }
        }
        // Close everything still sounding at the cut point.
        held.forEach { (channel, count) ->
            repeat(count) {
                cut += StageEvent(cutMs, EventType.NOTE_OFF, channel, 0)
            }
        }
        if (sustainDown) cut += StageEvent(cutMs, EventType.CONTROL, 64, 0)
        return NoteSequence(cut, null, null)
    }
}
