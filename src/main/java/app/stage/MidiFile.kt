/*
 * Converts between standard MIDI file bytes and the app's NoteSequence. readMidi caps the input
 * size and parses it with the midi library. It then builds a TempoMap to turn ticks into
 * milliseconds and keeps only piano-range notes and pedal controller events from all tracks.
 * writeMidi goes the other way: it flattens a take's events into one track at a fixed tempo and
 * division. It writes delta times as variable-length quantities and wraps the track in MThd and
 * MTrk chunk headers.
 */
package app.stage

import androidx.appcompat.widget.TempoMap
import app.midi.MidiParser
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.max
import midi.MidiFile as MidiSequence
import midievent.ControlChangeEvent
import midievent.NoteOffEvent
import midievent.NoteOnEvent
import midimeta.NoteEvent

object MidiFile {
    /**
     * Only these controller numbers pass through in either direction; every other control change
     * is dropped on read and skipped on write.
     */
    private val SUSTAIN_CONTROLLERS = setOf(64, 66, 67) // sustain, sostenuto, soft

    /** Parse a .mid file into a NoteSequence. */
    fun readMidi(input: InputStream): NoteSequence {
        // The whole file is buffered in memory before parsing, capped at 8 MiB, so an oversized
        // stream fails with IOException rather than a parse error.
        val bytes = readWithCap(input, 8 * 1024 * 1024)
        val score =
            try {
                MidiSequence(bytes.inputStream())
            } catch (e: Exception) {
                // Any parser failure is rethrown as MidiParseException with the original exception
                // kept as the cause.
                throw MidiParser.MidiParseException("Not a MIDI file", e)
            }
        // A non-positive division, as with SMPTE timing, or a file with no tracks is rejected
        // before any tick conversion happens.
        if (score.division <= 0 || score.tracks.isEmpty()) throw MidiParser.MidiParseException("Empty MIDI file")

        // Build the tempo map from the (tick, value) pairs of every track.
        val allNotes = score.tracks.flatMap { track ->
            track.events.filterIsInstance<NoteEvent>().map { it.tick to it.value }
        }
        val tempo = TempoMap(score.division, ArrayList(allNotes))

        val events = ArrayList<StageEvent>()
        for (track in score.tracks) {
            for (e in track.events) {
                when {
                    e is NoteOnEvent -> {
                        // Channel index 9, the General MIDI percussion channel, is ignored, and so
                        // are keys outside 21..108, the 88-key piano range.
                        if (e.channel == 9 || e.note !in 21..108) continue
                        val t = tempo.tickToMillis(e.tick)
                        // A note-on with velocity 0 is the MIDI shorthand for note-off, so it is
                        // stored as NOTE_OFF with velocity 0.
                        if (e.velocity > 0) {
                            events.add(StageEvent(t, EventType.NOTE_ON, e.note, e.velocity))
                        } else {
                            events.add(StageEvent(t, EventType.NOTE_OFF, e.note, 0))
                        }
                    }
                    e is NoteOffEvent -> {
                        if (e.channel == 9 || e.note !in 21..108) continue
                        events.add(StageEvent(tempo.tickToMillis(e.tick), EventType.NOTE_OFF, e.note, 0))
                    }
                    e is ControlChangeEvent -> {
                        if (e.channel == 9 || e.controller !in SUSTAIN_CONTROLLERS) continue
                        events.add(StageEvent(tempo.tickToMillis(e.tick), EventType.CONTROL, e.controller, e.value))
                    }
                }
            }
        }
        // Events are appended track by track, not merged by time, and NoteSequence receives them
        // in that order.
        val take = NoteSequence(events, null, null)
        // A file whose events yield no notes fails here, for example one that is drum-only or
        // entirely outside the key range.
        if (take.notes.isEmpty()) throw MidiParser.MidiParseException("The file has no notes")
        return take
    }

    /** Serialize a take as a format-0 .mid at 120 bpm with 480 ticks per quarter note. */
    fun writeMidi(take: NoteSequence, tailMs: Long): ByteArray {
        val out = ByteArrayOutputStream()
        var last = 0L
        val PPQ = 480

        fun writeEvent(tick: Long, vararg bytes: Int) {
            // Delta from the previously written event; a time earlier than the last one is clamped
            // to 0.
            var v = max(0L, tick - last)
            // Builds the variable-length quantity in reverse: the low 7 bits come first, and each
            // higher group is shifted in with bit 7 set as a continuation flag. For delta 200, buf
            // becomes 0x4881, which is written as 0x81 0x48 (1*128 + 72).
            var buf = v and 0x7FL
            while (true) {
                v = v shr 7
                if (v == 0L) break
                buf = (buf shl 8) or 0x80L or (v and 0x7FL)
            }
            // Emits bytes from the low end and stops after the first byte without the continuation
            // bit.
            while (true) {
                out.write((buf and 0xFF).toInt())
                if (buf and 0x80L == 0L) break
                buf = buf shr 8
            }
            last = tick
            for (b in bytes) out.write(b)
        }

        // tempo event (FF 51 03, 500000 us/qn = 120 bpm)
        writeEvent(0, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20)
        for (ev in take.events) {
            // At 500000 us per quarter note and 480 PPQ, one tick is about 1.04 ms, so 1000 ms
            // becomes tick 960.
            val tick = Math.round(ev.timeMs * 1000.0 * PPQ / 500_000)
            val ch = ev.channel and 0x7F
            when (ev.type) {
                // Velocity is coerced to 1..127 because 0 would read as a note-off. Note-off
                // always writes release velocity 64, and every status byte uses channel nibble 0.
                EventType.NOTE_ON -> writeEvent(tick, 0x90, ch, ev.track.coerceIn(1, 127))
                EventType.NOTE_OFF -> writeEvent(tick, 0x80, ch, 64)
                EventType.CONTROL -> if (ev.channel in SUSTAIN_CONTROLLERS)
                    writeEvent(tick, 0xB0, ch, ev.track.coerceIn(0, 127))
                else Unit
            }
        }
        val endTick = Math.round((take.duration + tailMs) * 1000.0 * PPQ / 500_000)
        // End-of-track goes at duration plus tailMs, but never before the last written event, so
        // its delta stays non-negative.
        writeEvent(max(last, endTick), 0xFF, 0x2F, 0x00)

        val data = out.toByteArray()
        val file = ByteArrayOutputStream()
        file.write("MThd".toByteArray())
        // Header chunk: length 6, format 0, one track, then the division.
        writeInt32(file, 6)
        writeInt16(file, 0)
        writeInt16(file, 1)
        writeInt16(file, PPQ)
        file.write("MTrk".toByteArray())
        writeInt32(file, data.size)
        file.write(data)
        return file.toByteArray()
    }

    private fun writeInt32(o: ByteArrayOutputStream, v: Int) {
        o.write((v shr 24) and 0xFF)
        o.write((v shr 16) and 0xFF)
        o.write((v shr 8) and 0xFF)
        o.write(v and 0xFF)
    }

    private fun writeInt16(o: ByteArrayOutputStream, v: Int) {
        o.write((v shr 8) and 0xFF)
        o.write(v and 0xFF)
    }

    private fun readWithCap(input: InputStream, cap: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val buf = ByteArray(16 * 1024)
        var total = 0
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            out.write(buf, 0, n)
            total += n
            // The cap is checked after each read of up to 16 KiB, so up to one chunk past the cap
            // can be buffered before the IOException.
            if (total > cap) throw IOException("File too large")
        }
        return out.toByteArray()
    }
}
