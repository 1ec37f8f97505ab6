// Stand-in for the standard-MIDI-file library the app bundled (a track of a standard MIDI file):
// written from the app's callers, it reads and writes real standard MIDI files.
package midi

import midievent.AftertouchEvent
import midievent.ControlChangeEvent
import midievent.MidiEvent
import midievent.NoteOffEvent
import midievent.NoteOnEvent
import midievent.PitchBendEvent
import midievent.ProgramChangeEvent
import midimeta.KeySignatureEvent
import midimeta.NoteEvent
import midimeta.TextEvent
import midimeta.TimeSignatureEvent
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

/** The events of one track, kept in tick order (events at the same tick keep their insertion order). */
class MidiTrack {
    private val list = ArrayList<MidiEvent>()

    val events: List<MidiEvent> get() = list

    fun insertEvent(event: MidiEvent) {
        // After every event at the same or an earlier tick.
        var i = list.size
        while (i > 0 && list[i - 1].tick > event.tick) i--
        list.add(i, event)
    }

    fun addEvent(event: MidiEvent) = insertEvent(event)

    fun add(event: MidiEvent) = insertEvent(event)

    /** A note-on at [tick] and its note-off [duration] ticks later. */
    fun insertNote(channel: Int, pitch: Int, velocity: Int, tick: Long, duration: Long) {
        insertEvent(NoteOnEvent(channel, pitch, velocity, tick))
        insertEvent(NoteOffEvent(channel, pitch, 0, tick + duration))
    }

    fun addNote(channel: Int, pitch: Int, velocity: Int, tick: Long, duration: Long) =
        insertNote(channel, pitch, velocity, tick, duration)

    /** Tick of the last event, or 0 for an empty track. */
    val lengthInTicks: Long get() = list.lastOrNull()?.tick ?: 0L

    /** The MTrk chunk: every event with its delta time, then the end-of-track event. */
    fun toChunk(): ByteArray {
        val data = ByteArrayOutputStream()
        var last = 0L
        var running = 0
        for (event in list) {
            writeVarLength(data, maxOf(0L, event.tick - last))
            last = maxOf(last, event.tick)
            running = event.writeBytes(data, running)
        }
        writeVarLength(data, 0L)
        data.write(0xFF); data.write(0x2F); data.write(0x00)
        val out = ByteArrayOutputStream()
        out.write("MTrk".toByteArray(Charsets.US_ASCII))
        writeInt(out, data.size(), 4)
        data.writeTo(out)
        return out.toByteArray()
    }

    companion object {
        @JvmStatic
        fun writeVarLength(out: OutputStream, value: Long) {
            var v = value and 0x0FFFFFFF
            var buffer = v and 0x7F
            while (true) {
                v = v shr 7
                if (v == 0L) break
                buffer = (buffer shl 8) or ((v and 0x7F) or 0x80)
            }
            while (true) {
                out.write((buffer and 0xFF).toInt())
                if (buffer and 0x80 == 0L) break
                buffer = buffer shr 8
            }
        }

        fun writeInt(out: OutputStream, value: Int, bytes: Int) {
            for (i in bytes - 1 downTo 0) out.write((value shr (8 * i)) and 0xFF)
        }

        /** Reads one MTrk chunk body of [length] bytes from [data] at [start]. */
        @Throws(IOException::class)
        fun parse(data: ByteArray, start: Int, length: Int): MidiTrack {
            val track = MidiTrack()
            var p = start
            val end = start + length
            var tick = 0L
            var running = 0
            fun byte(): Int {
                if (p >= end) throw IOException("Truncated MIDI track")
                return data[p++].toInt() and 0xFF
            }
            fun varLength(): Long {
                var value = 0L
                for (i in 0 until 4) {
                    val b = byte()
                    value = (value shl 7) or (b and 0x7F).toLong()
                    if (b and 0x80 == 0) return value
                }
                return value
            }
            while (p < end) {
                tick += varLength()
                var status = byte()
                if (status < 0x80) {
                    // Running status: this byte is the first data byte of the previous status.
                    if (running == 0) throw IOException("Data byte without a status")
                    p--
                    status = running
                }
                when {
                    status == 0xFF -> {
                        val type = byte()
                        val len = varLength().toInt()
                        if (len < 0 || p + len > end) throw IOException("Truncated meta event")
                        val body = data.copyOfRange(p, p + len)
                        p += len
                        when (type) {
                            0x2F -> return track
                            0x51 -> if (len >= 3) track.list.add(NoteEvent(
                                ((body[0].toInt() and 0xFF) shl 16) or ((body[1].toInt() and 0xFF) shl 8) or (body[2].toInt() and 0xFF),
                                tick, 0L))
                            0x58 -> if (len >= 4) track.list.add(TimeSignatureEvent(
                                tick, 0L, body[0].toInt() and 0xFF, 1 shl (body[1].toInt() and 0x1F), body[2].toInt() and 0xFF, body[3].toInt() and 0xFF))
                            0x59 -> if (len >= 2) track.list.add(KeySignatureEvent(body[0].toInt(), body[1].toInt() and 0xFF, tick, 0L))
                            in 0x01..0x07 -> track.list.add(TextEvent(tick, 0L, type, String(body, Charsets.UTF_8)))
                            else -> Unit // other meta events are not kept
                        }
                    }
                    status == 0xF0 || status == 0xF7 -> {
                        // System exclusive: skipped; it also cancels running status.
                        val len = varLength().toInt()
                        p += len
                        running = 0
                    }
                    else -> {
                        running = status
                        val channel = status and 0x0F
                        when (status and 0xF0) {
                            0x80 -> track.list.add(NoteOffEvent(channel, byte(), byte(), tick))
                            0x90 -> track.list.add(NoteOnEvent(channel, byte(), byte(), tick))
                            0xA0 -> track.list.add(AftertouchEvent(0xA0, channel, byte(), byte(), tick))
                            0xB0 -> track.list.add(ControlChangeEvent(channel, byte(), byte(), tick))
                            0xC0 -> track.list.add(ProgramChangeEvent(tick, channel, byte()))
                            0xD0 -> track.list.add(AftertouchEvent(0xD0, channel, byte(), 0, tick))
                            0xE0 -> {
                                val lsb = byte()
                                val msb = byte()
                                track.list.add(PitchBendEvent(channel, lsb or (msb shl 7), tick))
                            }
                            else -> throw IOException("Unknown MIDI status $status")
                        }
                    }
                }
            }
            return track
        }
    }
}
