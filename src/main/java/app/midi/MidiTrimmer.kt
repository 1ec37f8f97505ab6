package app.midi

import java.io.ByteArrayInputStream
import java.io.File

/**
 * Trims a MIDI file to a part: keeps notes that start inside [startMs, endMs), measured from the
 * file's first audible note, and clips their ends to the range end. The latest tempo, meter, key,
 * controller, program and bend events before the range are carried to its start.
 */
object MidiTrimmer {
    /**
     * Copies a parameter event to a new tick; events of other kinds return null and are dropped.
     */
    private fun retimeEvent(event: n8.d_2, tick: Long): n8.d_2? = when (event) {
        is o8.n_2 -> o8.n_2(tick, 0, event.o())
        is o8.q_2 -> o8.q_2(tick, 0, event.q(), event.r(), event.p(), event.o())
        is o8.f_2 -> o8.f_2(tick, 0, event.o(), event.p())
        is n8.c_2 -> n8.c_2(tick, event.n(), event.q(), event.r())
        is n8.i_2 -> n8.i_2(tick, event.n(), event.q())
        is n8.h_2 -> n8.h_2(tick, event.n(), event.q(), event.r())
        else -> null
    }

    /** Key under which the latest parameter event before the range is carried to its start. */
    private fun eventKey(event: n8.d_2): String? = when (event) {
        is o8.n_2 -> "tempo"
        is o8.q_2 -> "meter"
        is o8.f_2 -> "key"
        is n8.c_2 -> "cc:${event.n()}:${event.q()}"
        is n8.i_2 -> "program:${event.n()}"
        is n8.h_2 -> "bend:${event.n()}"
        else -> null
    }

    private fun addClippedNote(
        startTick: Long,
        endTick: Long,
        track: m8.b_2,
        noteOn: n8.g_2,
        offTick: Long,
    ) {
        // Only notes starting in [startTick, endTick) are kept; a note starting before the range
        // is dropped, not clipped.
        if (noteOn.f() !in startTick until endTick) return
        val newStart = noteOn.f() - startTick
        // Keep clipped notes non-empty.
        val newEnd = maxOf(
            newStart + 1,
            minOf(offTick, endTick) - startTick,
        )
        track.c(n8.g_2(newStart, noteOn.n(), noteOn.q(), noteOn.r()))
        track.c(n8.f_2(newEnd, noteOn.n(), noteOn.q(), 0))
    }

    fun trim(midi: ByteArray, startMs: Long, endMs: Long): m8.a_2 {
        // Zero-length and reversed ranges are rejected before parsing.
        require(endMs > startMs) { "empty range" }
        val source = try {
            m8.a_2(ByteArrayInputStream(midi))
        } catch (e: Exception) {
            // Any parse failure surfaces as one exception type.
            throw MidiParser.MidiParseException("Not a MIDI file", e)
        }
        val ticksPerQuarter = source.a()
        val tempoChanges = source.b().flatMap { track ->
            track.b().filterIsInstance<o8.n_2>().map { it.f() to it.o() }
        }
        val tempoMap = MidiParser.TempoMap(ticksPerQuarter, tempoChanges)
        // Start measuring from the song's first audible note.
        val allEvents = source.b().flatMap { it.b() }
        // Velocity 0, channel 9 and pitches outside 21..108 are skipped; with no such note, timing
        // starts at tick 0.
        val firstNoteTick = allEvents.filterIsInstance<n8.g_2>()
            .filter { it.r() > 0 && it.n() != 9 && it.q() in 21..108 }
            .minOfOrNull { it.f() } ?: 0L
        val firstNoteMs = tempoMap.tickToMillis(firstNoteTick)
        // Range bounds are converted through the tempo map, so tempo changes before the range
        // shift them correctly.
        val startTick = tempoMap.millisToTick(firstNoteMs + startMs)
        val endTick = tempoMap.millisToTick(firstNoteMs + endMs)

        val tracks = source.b().map { sourceTrack ->
            val out = m8.b_2()
            val active = HashMap<Int, ArrayDeque<n8.g_2>>()
            val carried = LinkedHashMap<String, n8.d_2>()
            sourceTrack.b().forEach { event ->
                when (event) {
                    is n8.g_2 -> {
                        // Channel and pitch packed into one key; pitch is under 128, so keys never
                        // collide.
                        val key = event.n() * 128 + event.q()
                        if (event.r() > 0) {
                            active.getOrPut(key) { ArrayDeque() }.addLast(event)
                        } else {
                            // A note-on with velocity 0 counts as a note-off.
                            active[key]?.removeFirstOrNull()?.let { noteOn ->
                                addClippedNote(startTick, endTick, out, noteOn, event.f())
                            }
                        }
                    }
                    is n8.f_2 -> {
                        // A note-off ends the oldest open note-on of the same channel and pitch,
                        // so overlapping repeats pair first-in first-out.
                        active[event.n() * 128 + event.q()]?.removeFirstOrNull()?.let { noteOn ->
                            addClippedNote(startTick, endTick, out, noteOn, event.f())
                        }
                    }
                    is o8.r_2 -> out.c(o8.r_2(0, 0, event.q()))
                    else -> {
                        val key = eventKey(event) ?: return@forEach
                        // Events before or at the range start keep only the latest per key; later
                        // ones in the range are shifted to start at tick 0.
                        if (event.f() <= startTick) {
                            carried[key] = event
                        } else if (event.f() < endTick) {
                            retimeEvent(event, event.f() - startTick)?.let(out::c)
                        }
                    }
                }
            }
            // Notes still open at the track's end get one quarter note of length before clipping.
            active.values.forEach { notes ->
                notes.forEach { addClippedNote(startTick, endTick, out, it, it.f() + ticksPerQuarter) }
            }
            // Carried events are added after the track's own events, all at tick 0.
            carried.values.forEach { retimeEvent(it, 0L)?.let(out::c) }
            out
        }
        return m8.a_2(ticksPerQuarter, tracks)
    }

    /** Trims [midi] and writes the part to [out]. */
    fun writeTrimmed(midi: ByteArray, startMs: Long, endMs: Long, out: File) {
        val trimmed = trim(midi, startMs, endMs)
        // The stream is closed even if writing fails.
        out.outputStream().use { trimmed.e(it) }
    }
}
