// Stand-in for the standard-MIDI-file library the app bundled (its event classes): written from the
// app's callers, it reads and writes real standard MIDI files.
package midievent

import java.io.OutputStream

/** One event of a track, at [tick] (absolute ticks); [delta] is kept as given. */
abstract class MidiEvent(@JvmField var tick: Long, @JvmField var delta: Long) {
    /** Writes this event's bytes (status or meta header and data); the delta time is written by the track. */
    abstract fun writeBytes(out: OutputStream, runningStatus: Int): Int

    /** A copy of this event at [newTick]. */
    abstract fun atTick(newTick: Long): MidiEvent
}

/** A channel voice message: status [type] (0x80..0xE0), [channel] 0..15 and up to two data bytes. */
abstract class ChannelEvent(
    tick: Long,
    @JvmField val type: Int,
    @JvmField val channel: Int,
    @JvmField val data1: Int,
    @JvmField val data2: Int,
) : MidiEvent(tick, 0L) {
    protected open val dataCount: Int get() = 2

    override fun writeBytes(out: OutputStream, runningStatus: Int): Int {
        val status = type or (channel and 0x0F)
        if (status != runningStatus) out.write(status)
        out.write(data1 and 0x7F)
        if (dataCount == 2) out.write(data2 and 0x7F)
        return status
    }
}

class NoteOnEvent(channel: Int, note: Int, velocity: Int, tick: Long) : ChannelEvent(tick, 0x90, channel, note, velocity) {
    val note: Int get() = data1
    val noteValue: Int get() = data1
    val velocity: Int get() = data2
    override fun atTick(newTick: Long) = NoteOnEvent(channel, data1, data2, newTick)
}

class NoteOffEvent(channel: Int, note: Int, velocity: Int, tick: Long) : ChannelEvent(tick, 0x80, channel, note, velocity) {
    val note: Int get() = data1
    val noteValue: Int get() = data1
    val velocity: Int get() = data2
    override fun atTick(newTick: Long) = NoteOffEvent(channel, data1, data2, newTick)
}

class ControlChangeEvent(channel: Int, controller: Int, value: Int, tick: Long) : ChannelEvent(tick, 0xB0, channel, controller, value) {
    val controller: Int get() = data1
    val controllerType: Int get() = data1
    val value: Int get() = data2
    override fun atTick(newTick: Long) = ControlChangeEvent(channel, data1, data2, newTick)
}

class ProgramChangeEvent(tick: Long, channel: Int, program: Int) : ChannelEvent(tick, 0xC0, channel, program, 0) {
    val program: Int get() = data1
    override val dataCount: Int get() = 1
    override fun atTick(newTick: Long) = ProgramChangeEvent(newTick, channel, data1)
}

/** Pitch wheel: [amount] 0..16383, 8192 is centre. */
class PitchBendEvent(channel: Int, amount: Int, tick: Long) : ChannelEvent(tick, 0xE0, channel, amount and 0x7F, (amount shr 7) and 0x7F) {
    val amount: Int get() = data1 or (data2 shl 7)
    override fun atTick(newTick: Long) = PitchBendEvent(channel, amount, newTick)
}

/** Polyphonic or channel aftertouch, kept so that a read file writes back the same. */
class AftertouchEvent(type: Int, channel: Int, data1: Int, data2: Int, tick: Long) : ChannelEvent(tick, type, channel, data1, data2) {
    override val dataCount: Int get() = if (type == 0xD0) 1 else 2
    override fun atTick(newTick: Long) = AftertouchEvent(type, channel, data1, data2, newTick)
}
