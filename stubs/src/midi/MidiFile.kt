// Stand-in for the standard-MIDI-file library the app bundled (a standard MIDI file): written from
// the app's callers, it reads and writes real standard MIDI files (format 0 or 1).
package midi

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class MidiFile {
    /** Ticks per quarter note. */
    @JvmField
    var resolution: Int

    /** File format: 0 (one track) or 1 (several tracks played together). */
    @JvmField
    var type: Int

    val tracks: ArrayList<MidiTrack>

    var format: Int
        get() = type
        set(value) { type = value }

    val division: Int get() = resolution

    val trackCount: Int get() = tracks.size

    constructor(resolution: Int, tracks: List<MidiTrack>) {
        this.resolution = resolution
        this.tracks = ArrayList(tracks)
        this.type = if (tracks.size > 1) 1 else 0
    }

    /** Reads a whole standard MIDI file; throws IOException when it is not one. */
    @Throws(IOException::class)
    constructor(input: InputStream) {
        val data = input.readBytes()
        if (data.size < 14 || String(data, 0, 4, Charsets.US_ASCII) != "MThd") throw IOException("Not a MIDI file")
        val headerLength = readInt(data, 4, 4)
        type = readInt(data, 8, 2)
        val count = readInt(data, 10, 2)
        val division = readInt(data, 12, 2)
        // SMPTE time division (top bit set) is not supported as ticks per quarter note.
        resolution = if (division and 0x8000 != 0) 0 else division
        tracks = ArrayList()
        var p = 8 + headerLength
        while (tracks.size < count && p + 8 <= data.size) {
            val id = String(data, p, 4, Charsets.US_ASCII)
            val length = readInt(data, p + 4, 4)
            val start = p + 8
            if (length < 0 || start + length > data.size) throw IOException("Truncated MIDI file")
            // Chunks other than MTrk are skipped.
            if (id == "MTrk") tracks.add(MidiTrack.parse(data, start, length))
            p = start + length
        }
    }

    @Throws(IOException::class)
    fun write(out: OutputStream) {
        val header = ByteArrayOutputStream()
        header.write("MThd".toByteArray(Charsets.US_ASCII))
        MidiTrack.writeInt(header, 6, 4)
        MidiTrack.writeInt(header, if (tracks.size > 1) maxOf(type, 1) else type, 2)
        MidiTrack.writeInt(header, tracks.size, 2)
        MidiTrack.writeInt(header, resolution, 2)
        header.writeTo(out)
        for (track in tracks) out.write(track.toChunk())
        out.flush()
    }

    @Throws(IOException::class)
    fun writeToFile(out: OutputStream) = write(out)

    @Throws(IOException::class)
    fun store(out: OutputStream) = write(out)

    fun toByteArray(): ByteArray = ByteArrayOutputStream().also { write(it) }.toByteArray()

    private companion object {
        fun readInt(data: ByteArray, at: Int, bytes: Int): Int {
            var v = 0
            for (i in 0 until bytes) v = (v shl 8) or (data[at + i].toInt() and 0xFF)
            return v
        }
    }
}
