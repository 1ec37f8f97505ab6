package app.core

import midi.MidiTrack
import midievent.ControlChangeEvent
import midievent.MidiEvent
import midievent.NoteOffEvent
import midievent.NoteOnEvent
import midievent.PitchBendEvent
import midievent.ProgramChangeEvent
import midimeta.KeySignatureEvent
import midimeta.NoteEvent
import midimeta.TimeSignatureEvent

/** Event copies for the MIDI trimmer (saveTrimmedMidi): notes clipped to a tick range, state events moved. */
internal object MidiEventConverter {
    /**
     * Adds the note [noteOn] .. [offTick] to [track] when it starts inside [startTick, endTick),
     * shifted so the range starts at 0 and cut at the range end; it keeps at least one tick.
     */
    fun addClippedNote(startTick: Long, endTick: Long, track: MidiTrack, noteOn: NoteOnEvent, offTick: Long) {
        if (noteOn.tick !in startTick until endTick) return
        val newStart = noteOn.tick - startTick
        val newEnd = maxOf(newStart + 1, minOf(offTick, endTick) - startTick)
        track.add(NoteOnEvent(noteOn.channel, noteOn.data1, noteOn.data2, newStart))
        track.add(NoteOffEvent(noteOn.channel, noteOn.data1, 0, newEnd))
    }

    /** A copy of a tempo, meter, key, controller, program or pitch-bend event at [tick]; null for other kinds. */
    fun shiftEvent(event: MidiEvent, tick: Long): MidiEvent? = when (event) {
        is NoteEvent, is TimeSignatureEvent, is KeySignatureEvent,
        is ControlChangeEvent, is ProgramChangeEvent, is PitchBendEvent -> event.atTick(tick)
        else -> null
    }
}
