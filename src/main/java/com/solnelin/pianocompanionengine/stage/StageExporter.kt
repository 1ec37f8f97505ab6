/*
 * Converts between standard MIDI files and takes. readTake buffers the whole stream under a size
 * cap, parses it and maps every kept note and pedal event's tick to milliseconds through one
 * shared tempo map. toMidiBytes goes the other way: it writes the take's sorted events into a
 * separate track buffer with delta times, then prefixes the header and the track length, which is
 * only known once the track is complete.
 */
package com.solnelin.pianocompanionengine.stage

import app.midi.MidiParser
import midi.MidiFile
import midievent.ControlChangeEvent as Controller
import midievent.NoteOffEvent as NoteOff
import midievent.NoteOnEvent as NoteOn
import midievent.TempoEvent as Tempo
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Converts takes to and from standard MIDI files. Take times are in milliseconds;
 * written files use a fixed tempo of 120 BPM at [TICKS_PER_BEAT] ticks per beat.
 */
object StageExporter {

    private const val TICKS_PER_BEAT = 480
    private const val MICROS_PER_BEAT = 500_000 // 120 BPM
    /**
     * Limit for readTake input, 8 MiB.
     */
    private const val MAX_FILE_BYTES = 8 * 1024 * 1024

    /** Controllers kept in a take: sustain, sostenuto and soft pedal. */
    private val PEDAL_CONTROLLERS = setOf(64, 66, 67)

    /** Reads a MIDI file into a take, keeping the 88 piano keys and the pedals outside the drum channel. */
    fun readTake(input: InputStream): NoteSequence {
        // The file is read fully first, so the size cap applies before any parsing starts.
        val bytes = input.readAll()
        val file = try {
            MidiFile(ByteArrayInputStream(bytes))
        } catch (e: Exception) {
            // Any parser failure is reported as a MidiParseException, with the cause kept.
            throw MidiParser.MidiParseException("Not a MIDI file", e)
        }
        if (file.resolution <= 0 || file.tracks.isEmpty()) {
            throw MidiParser.MidiParseException("Empty MIDI file")
        }
        // Tempo events from all tracks go into one map, built before any tick is converted, so a
        // tempo change in one track also times notes in the others.
        val tempoMap = MidiParser.TempoMap(file.resolution, file.tracks.flatMap { track ->
            track.events.filterIsInstance<Tempo>().map { it.tick to it.mpqn }
        })
        val events = mutableListOf<EventFactory>()
        file.tracks.forEach { track ->
            track.events.forEach { event ->
                when (event) {
                    is NoteOn -> {
                        // Keys 21 to 108 are the 88 piano keys; channel index 9 is the drum
                        // channel.
                        if (event.channel == 9 || event.noteValue !in 21 until 109) return@forEach
                        // A note-on with velocity 0 is a note-off by MIDI convention.
                        events += if (event.velocity > 0) {
                            EventFactory.noteOn(tempoMap.tickToMillis(event.tick), event.noteValue, event.velocity)
                        } else {
                            EventFactory.noteOff(tempoMap.tickToMillis(event.tick), event.noteValue)
                        }
                    }
                    is NoteOff -> {
                        if (event.channel == 9 || event.noteValue !in 21 until 109) return@forEach
                        events += EventFactory.noteOff(tempoMap.tickToMillis(event.tick), event.noteValue)
                    }
                    is Controller -> {
                        if (event.channel == 9 || event.controllerType !in PEDAL_CONTROLLERS) return@forEach
                        val event = EventFactory.control(tempoMap.tickToMillis(event.tick), event.controllerType, event.value)
                        events += event
                    }
                    else -> Unit
                }
            }
        }
        // A file whose kept events give an empty take is rejected.
        val take = NoteSequence(events)
        if (take.isEmpty()) {
            throw MidiParser.MidiParseException("The file has no notes")
        }
        return take
    }

    /** Writes a take as a single-track format-0 MIDI file. */
    fun toMidiBytes(
        take: NoteSequence,
        tailMillis: Long = 0,
    ): ByteArray {
        val track = ByteArrayOutputStream()
        var lastTick = 0L
        // Writes one event with its delta from the previous one; lastTick is shared, so events
        // must be written in non-decreasing tick order.
        fun writeEvent(tick: Long, vararg status: Int) {
            track.writeVarLength(tick - lastTick)
            lastTick = tick
            status.forEach(track::write)
        }
        writeEvent(0, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20) // tempo: 500000 µs per beat
        take.sortedEvents.forEach { event ->
            val tick = event.time.millisToTicks
            when (event.type) {
                // Velocity is kept at 1 or more so the note-on is not read back as a note-off.
                EventFactory.EventType.NOTE_ON ->
                    writeEvent(tick, 0x90, event.number and 0x7F, event.value.coerceIn(1, 127))
                // Release velocity is fixed at 64.
                EventFactory.EventType.NOTE_OFF ->
                    writeEvent(tick, 0x80, event.number and 0x7F, 64)
                EventFactory.EventType.CONTROL -> {
                    if (event.number in PEDAL_CONTROLLERS) {
                        writeEvent(tick, 0xB0, event.number and 0x7F, event.value.coerceIn(0, 127))
                    }
                }
            }
        }
        // End of track comes after the take's end plus the tail, but never before the last written
        // event.
        writeEvent(maxOf(lastTick, (take.endTime + tailMillis).millisToTicks), 0xFF, 0x2F, 0x00)

        // Track bytes are buffered so their length can be written in the chunk header.
        val trackBytes = track.toByteArray()
        val out = ByteArrayOutputStream()
        out.write("MThd".toByteArray())
        out.writeInt32(6)
        out.writeInt16(0) // format 0
        out.writeInt16(1) // one track
        out.writeInt16(TICKS_PER_BEAT)
        out.write("MTrk".toByteArray())
        out.writeInt32(trackBytes.size)
        out.write(trackBytes)
        return out.toByteArray()
    }

    /**
     * At 120 BPM and 480 ticks per beat, 1000 ms gives 1000 * 1000 * 480 / 500000 = 960 ticks.
     */
    val Long.millisToTicks: Long
        get() = Math.round(toDouble() * 1000 * TICKS_PER_BEAT / MICROS_PER_BEAT)

    /** Reads the whole stream, refusing anything larger than [MAX_FILE_BYTES]. */
    private fun InputStream.readAll(): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        while (true) {
            val count = read(buffer)
            if (count < 0) break
            out.write(buffer, 0, count)
            // The check follows each write, so reading stops as soon as the limit is passed.
            if (out.size() > MAX_FILE_BYTES) {
                throw IOException("File too large")
            }
        }
        return out.toByteArray()
    }

    /**
     * Big-endian, as MIDI chunk headers require.
     */
    private fun ByteArrayOutputStream.writeInt32(value: Int) {
        write(value shr 24 and 0xFF)
        write(value shr 16 and 0xFF)
        write(value shr 8 and 0xFF)
        write(value and 0xFF)
    }

    private fun ByteArrayOutputStream.writeInt16(value: Int) {
        write(value shr 8 and 0xFF)
        write(value and 0xFF)
    }

    /** Writes a MIDI variable-length quantity; negative values are written as 0. */
    private fun ByteArrayOutputStream.writeVarLength(value: Long) {
        // For 200: the low 7 bits, 72, go in first; the next group, 1, becomes 0x81 above them,
        // and the output is 0x81 0x48, continuation bit set on every byte but the last.
        var remaining = maxOf(0L, value)
        var buffer = remaining and 0x7FL
        while (true) {
            remaining = remaining shr 7
            if (remaining == 0L) break
            buffer = (buffer shl 8) or (0x80L or (remaining and 0x7FL))
        }
        while (true) {
            write((buffer and 0xFFL).toInt())
            if ((buffer and 0x80L) == 0L) return
            buffer = buffer shr 8
        }
    }
}
