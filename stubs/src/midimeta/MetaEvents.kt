// Stand-in for the standard-MIDI-file library the app bundled (its meta events): written from the
// app's callers, it reads and writes real standard MIDI files.
package midimeta

import midievent.MidiEvent
import java.io.OutputStream

/** A meta event (0xFF [metaType] length data). */
abstract class MetaEvent(tick: Long, delta: Long, @JvmField val metaType: Int) : MidiEvent(tick, delta) {
    abstract fun data(): ByteArray

    override fun writeBytes(out: OutputStream, runningStatus: Int): Int {
        val bytes = data()
        out.write(0xFF)
        out.write(metaType)
        midi.MidiTrack.writeVarLength(out, bytes.size.toLong())
        out.write(bytes)
        return 0
    }
}

/** Set tempo (meta 0x51): microseconds per quarter note, 500000 (120 bpm) by default. */
class NoteEvent(@JvmField var microsecondsPerQuarter: Int, tick: Long, delta: Long) : MetaEvent(tick, delta, 0x51) {
    constructor() : this(500_000, 0L, 0L)

    val value: Int get() = microsecondsPerQuarter
    val mpqn: Int get() = microsecondsPerQuarter
    val bpm: Float get() = 60_000_000f / microsecondsPerQuarter

    override fun data() = byteArrayOf(
        (microsecondsPerQuarter shr 16).toByte(), (microsecondsPerQuarter shr 8).toByte(), microsecondsPerQuarter.toByte(),
    )

    override fun atTick(newTick: Long) = NoteEvent(microsecondsPerQuarter, newTick, delta)
}

/** Time signature (meta 0x58): numerator / denominator, MIDI clocks per metronome click, 32nds per quarter. */
class TimeSignatureEvent(
    tick: Long,
    delta: Long,
    @JvmField var numerator: Int,
    @JvmField var denominator: Int,
    @JvmField var meter: Int,
    @JvmField var division: Int,
) : MetaEvent(tick, delta, 0x58) {
    constructor() : this(0L, 0L, 4, 4, 24, 8)

    fun setTimeSignature(numerator: Int, denominator: Int, meter: Int, division: Int) {
        this.numerator = numerator
        this.denominator = denominator
        this.meter = meter
        this.division = division
    }

    override fun data(): ByteArray {
        // The denominator is stored as a power of two: 4 is written as 2.
        var power = 0
        while ((1 shl power) < denominator) power++
        return byteArrayOf(numerator.toByte(), power.toByte(), meter.toByte(), division.toByte())
    }

    override fun atTick(newTick: Long) = TimeSignatureEvent(newTick, delta, numerator, denominator, meter, division)
}

/** Key signature (meta 0x59): [key] sharps (positive) or flats (negative), [scale] 0 major or 1 minor. */
class KeySignatureEvent(@JvmField val key: Int, @JvmField val scale: Int, tick: Long, delta: Long) : MetaEvent(tick, delta, 0x59) {
    override fun data() = byteArrayOf(key.toByte(), scale.toByte())
    override fun atTick(newTick: Long) = KeySignatureEvent(key, scale, newTick, delta)
}

/** A text meta event of [type] 1..7 (text, copyright, track name 3, instrument, lyric, marker 6, cue point). */
class TextEvent(tick: Long, delta: Long, type: Int, @JvmField val text: String) : MetaEvent(tick, delta, type) {
    override fun data() = text.toByteArray(Charsets.UTF_8)
    override fun atTick(newTick: Long) = TextEvent(newTick, delta, metaType, text)
}
