package app.midi

import midi.MidiFile
import midievent.ControlChangeEvent
import midievent.NoteOffEvent
import midievent.NoteOnEvent
import midievent.TempoEvent
import midimeta.TimeSignatureEvent
import practice.Hand
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * MIDI file → [PracticeSong].
 *
 *  * tempo map from all tracks — a file with tempo changes is parsed correctly;
 *  * the hand is determined by the register: with two tracks the higher track is the right hand,
 *    with more tracks each track by its average pitch, with a single track each note by its pitch;
 *  * sustain (CC64) is taken as [PedalRange]s;
 *  * the meter is built by [BeatMeter] from the MIDI time-signature events;
 *  * empty/broken files are rejected with [MidiParseException];
 *  * if all notes share one velocity, every note gets velocity 80.
 */
object MidiParser {

    private const val MAX_FILE_BYTES = 8 * 1024 * 1024
    private const val MIN_NOTE_MS = 60L

    class MidiParseException(message: String, cause: Throwable? = null) : IOException(message, cause)

    fun parseMidi(input: InputStream, title: String): PracticeSong {
        val file = readBytes(input)
        val midi = try {
            MidiFile(ByteArrayInputStream(file))
        } catch (e: Exception) {
            throw MidiParseException("Not a MIDI file", e)
        }
        if (midi.resolution <= 0 || midi.tracks.isEmpty()) throw MidiParseException("Empty MIDI file")
        val tpq = midi.resolution

        // 1. Tempo map from all tracks: [tick, microseconds per quarter].
        val tempoChanges = midi.tracks.flatMap { track ->
            track.events.filterIsInstance<TempoEvent>().map { it.tick to it.mpqn }
        }
        val tempoMap = TempoMap(tpq, tempoChanges)

        // 2. Notes per track and channel; pedal = CC64 on any channel except drums.
        data class OpenNote(val tick: Long, val channel: Int, val velocity: Int)
        data class RawNote(val pitch: Int, val startTick: Long, val endTick: Long, val velocity: Int)
        val notesByTrack = LinkedHashMap<Int, MutableList<RawNote>>()
        val pedalEvents = mutableListOf<Pair<Long, Boolean>>()
        midi.tracks.forEachIndexed { trackIndex, track ->
            // key = channel*128+pitch; drums = channel 10 (index 9) — they do not form hands.
            val open = HashMap<Int, ArrayDeque<OpenNote>>()
            for (event in track.events) {
                when (event) {
                    is ControlChangeEvent -> {
                        if (event.controller == 64 && event.channel != 9)
                            pedalEvents.add(event.tick to (event.value >= 64))
                    }
                    else -> {
                        val (channel, pitch, velocity) = when (event) {
                            is NoteOnEvent -> Triple(event.channel, event.note, event.velocity)
                            is NoteOffEvent -> Triple(event.channel, event.note, 0)
                            else -> continue
                        }
                        if (channel == 9) continue
                        // Pitch is below 128, so every channel and pitch pair maps to a distinct
                        // key. Overlapping notes of one pitch queue up FIFO under that key.
                        val key = channel * 128 + pitch
                        if (velocity > 0) {
                            open.getOrPut(key) { ArrayDeque() }.addLast(OpenNote(event.tick, channel, velocity))
                        } else {
                            // A note-off (or velocity-0 note-on) closes the oldest open note of the same
                            // channel and pitch (a repeated pitch does not become one long note).
                            open[key]?.removeFirstOrNull()?.let { openNote ->
                                notesByTrack.getOrPut(trackIndex * 16 + channel) { mutableListOf() }
                                    .add(RawNote(pitch, openNote.tick, event.tick, openNote.velocity))
                            }
                        }
                    }
                }
            }
            // Dangling note-ons (with no note-off) last one quarter note.
            for ((key, queue) in open) for (openNote in queue)
                notesByTrack.getOrPut(trackIndex * 16 + openNote.channel) { mutableListOf() }
                    .add(RawNote(key % 128, openNote.tick, openNote.tick + midi.resolution, openNote.velocity))
        }

        val allVelocities = notesByTrack.values.flatten().map { it.velocity }.toSet()
        /**
         * This is also true when there is exactly one distinct velocity, for example a file where
         * everything is 100.
         */
        val velocityMissing = allVelocities.size <= 1 // one velocity for all notes carries no dynamics

        // 3. Hand assignment: by track in multi-track layouts, by pitch in a single track.
        val tracks = notesByTrack.filterValues { it.isNotEmpty() }
        val avgPitch = tracks.mapValues { (_, ns) -> ns.map { it.pitch }.average() }
        val rightTracks: Set<Int>? = when {
            // The map has exactly two entries here, so maxByOrNull cannot return null.
            tracks.size == 2 -> setOf(avgPitch.maxByOrNull { it.value }!!.key) // the upper track is the right hand
            // With three or more tracks, each track goes to a hand on its own. This can put every
            // track in one hand.
            tracks.size > 2 -> avgPitch.filter { it.value >= 60.0 }.keys
            else -> null // 1 track → split by pitch
        }

        var firstNote = Long.MAX_VALUE
        val notes = ArrayList<PracticeNote>()
        for ((trackIndex, rawNotes) in tracks) for (raw in rawNotes) {
            // 21..108 is the 88-key range. Skipped notes still count toward lastTick below.
            if (raw.pitch !in 21..108) continue // outside the piano keyboard
            val start = tempoMap.tickToMillis(raw.startTick)
            val end = tempoMap.tickToMillis(raw.endTick)
            // firstNote only considers notes that pass the keyboard filter, so every output note
            // ends up at startMs >= 0.
            if (start < firstNote) firstNote = start
            val hand = if (rightTracks != null) {
                if (trackIndex in rightTracks) Hand.RIGHT else Hand.LEFT
            } else if (raw.pitch >= 60) Hand.RIGHT else Hand.LEFT
            val velocity = if (velocityMissing) 80 else raw.velocity.coerceIn(1, 127)
            // Zero- or negative-length notes, such as a note-off on the same tick, still get 60
            // ms.
            notes.add(PracticeNote(raw.pitch, start, maxOf(MIN_NOTE_MS, end - start), hand, velocity))
        }
        if (notes.isEmpty()) throw MidiParseException("The file has no notes")
        val lastTick = tracks.values.flatten().maxOf { it.endTick }

        // 4. Pedal: CC64 >= 64 press, < 64 release; times relative to the first note.
        val pedals = sustainSpans(pedalEvents.map { (tick, down) -> (tempoMap.tickToMillis(tick) - firstNote) to down })

        // 5. Meter. 6. Shift all notes so that the first note starts at t=0.
        val meter = BeatMeter.build(
            midi.resolution,
            midi.tracks.flatMap { track -> track.events.filterIsInstance<TimeSignatureEvent>().map { Triple(it.tick, it.numerator, it.denominator) } },
            lastTick, firstNote, tempoMap::tickToMillis,
        )
        /**
         * Only the start is shifted. Durations were already computed in absolute time.
         */
        val shiftedNotes = notes.map { note -> note.copy(startMs = note.startMs - firstNote) }
        return PracticeSong(title, shiftedNotes, pedals, meter)
    }

    /** CC64 events (ms, isDown) → sustain spans from press to release; an unreleased pedal lasts until the last event + 1 s. */
    fun sustainSpans(events: List<Pair<Long, Boolean>>): List<PedalRange> {
        val spans = mutableListOf<PedalRange>()
        var pressedAt: Long? = null
        var lastMs = 0L
        // The sort is stable, so a press and a release at the same millisecond keep their file
        // order.
        for ((ms, down) in events.sortedWith { a, b -> a.first.compareTo(b.first) }) {
            lastMs = ms
            if (down) {
                // A repeated press while already down keeps the earliest start.
                if (pressedAt == null) pressedAt = ms
            } else pressedAt?.let { start ->
                if (ms > start) spans.add(PedalRange(start, ms))
                pressedAt = null
            }
        }
        // An unreleased pedal pressed at 2000 ms, with a last event at 5000 ms, spans 2000..6000.
        pressedAt?.let { spans.add(PedalRange(it, maxOf(it, lastMs) + 1_000)) }
        // Spans ending at or before 0 are dropped. Those starting before 0 are cut to start at 0.
        return spans.filter { it.endMs > 0 }.map { PedalRange(maxOf(0, it.startMs), it.endMs) }
    }

    private fun readBytes(input: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            out.write(buffer, 0, read)
            // The limit is checked after writing, so reading stops once the data passes 8 MiB,
            // before the whole stream is buffered.
            if (out.size() > MAX_FILE_BYTES) throw MidiParseException("File too large")
        }
        return out.toByteArray()
    }

    /**
     * Tempo map: (start tick, µs per quarter) → tick↔millisecond conversion.
     */
    class TempoMap(private val ticksPerQuarter: Int, changes: List<Pair<Long, Int>>) {
        private val changeTicks: LongArray
        private val tempos: IntArray
        private val changeMillis: DoubleArray

        init {
            val sorted = changes.filter { it.second > 0 }.sortedWith { a, b -> a.first.compareTo(b.first) }
            val points = ArrayList<Pair<Long, Int>>()
            points.add(0L to 500_000) // MIDI default: 120 BPM until the first change
            for (point in sorted) {
                // Several changes at one tick collapse into the last one after the stable sort, so
                // a change at tick 0 replaces the 120 BPM default instead of adding a zero-length
                // segment.
                if (points.last().first == point.first) points[points.size - 1] = point
                else points.add(point)
            }
            changeTicks = LongArray(points.size) { points[it].first }
            tempos = IntArray(points.size) { points[it].second }
            changeMillis = DoubleArray(points.size)
            for (i in 1 until points.size) {
                // Each change point stores the absolute time at which it starts. Example: at 480
                // ticks per quarter and 500000 µs, a change 960 ticks later starts 960 * 500000 /
                // 1000 / 480 = 1000 ms after the previous one.
                changeMillis[i] = changeMillis[i - 1] +
                    (changeTicks[i] - changeTicks[i - 1]) * tempos[i - 1] / 1000.0 / ticksPerQuarter
            }
        }

        fun tickToMillis(tick: Long): Long {
            var i = changeTicks.size - 1
            // This scans back from the last change to the last one at or before the tick. Index 0
            // is tick 0, so negative ticks extrapolate with the default tempo.
            while (i > 0 && changeTicks[i] > tick) i--
            return Math.round(changeMillis[i] + (tick - changeTicks[i]) * tempos[i] / 1000.0 / ticksPerQuarter)
        }

        fun millisToTick(ms: Long): Long {
            var i = changeMillis.size - 1
            // This is the inverse of tickToMillis. It picks the segment by its start time and
            // rounds to the nearest tick.
            while (i > 0 && changeMillis[i] > ms) i--
            return changeTicks[i] + Math.round((ms - changeMillis[i]) * 1000.0 * ticksPerQuarter / tempos[i])
        }
    }
}
