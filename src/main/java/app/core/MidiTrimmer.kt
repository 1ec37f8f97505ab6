package app.core

import android.content.Context
import androidx.appcompat.widget.TempoMap
import app.transcribe.TrimRange
import midi.MidiFile
import midi.MidiTrack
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
import practice.PedalEvent
import practice.PracticeNote
import practice.PracticeSong
import java.io.File
import kotlin.math.max
import kotlin.math.min

/** Clears the saved trim boundary and deletes the trimmed file (revert to full song). */
internal fun clearTrimRange(context: Context, songId: String) {
    // Removing the saved range alone already makes trimmedFileOrFull fall back to the full file;
    // the file is then deleted.
    context.getSharedPreferences(MIDI_STORE, Context.MODE_PRIVATE)
        .edit().remove(KEY_TRIM_PREFIX + songId).apply()
    trimmedMidiFile(context, songId).delete()
}

/**
 * The song portion worth recording: the longest gap-separated section between the first
 * and last note, or null if the song is one continuous block (nothing meaningful to trim).
 */
internal fun findLongestSection(song: PracticeSong): TrimRange? {
    val notes = song.notes
    if (notes.isEmpty()) return null
    // A silence of at least 2 s starts a new section, and a section under 8 s is never offered.
    val gapMs = 2_000L
    val minSectionMs = 8_000L
    val sections = mutableListOf<TrimRange>()
    var start = notes[0].startMs
    var end = notes[0].endMs
    for (note in notes.drop(1)) {
        // The gap is measured from the latest end seen so far; notes 0–5000 and 1000–1500 followed
        // by one at 6000 give a 1000 ms gap, so the section stays open.
        if (note.startMs - end >= gapMs) {
            sections += TrimRange(start, end)
            start = note.startMs
        }
        end = max(end, note.endMs)
    }
    sections += TrimRange(start, end)
    // One section means no gap of 2 s or more, so there is nothing to trim.
    if (sections.size < 2) return null
    // Only worth trimming when the detected section is meaningfully shorter than the song.
    val best = sections.maxByOrNull { it.duration }!!
    // With lastTick 60000, the best section must run under 51000 to count as shorter than the
    // song.
    if (best.duration < minSectionMs || best.duration >= song.lastTick * 0.85) return null
    return best
}

private const val MIDI_STORE = "transcribe"
private const val KEY_TRIM_PREFIX = "trim_"

internal fun trimmedMidiFile(context: Context, songId: String): File =
    File(context.filesDir, "transcribe/$songId/song.trimmed.mid")

/** Returns the trimmed variant if one exists, otherwise the original [full] file. */
internal fun trimmedFileOrFull(context: Context, songId: String, full: File): File {
    val trimmed = trimmedMidiFile(context, songId)
    // The trimmed file is used only when a range is saved and the file is non-empty.
    return if (loadTrimRange(context, songId) != null && trimmed.exists() && trimmed.length() > 0) {
        trimmed
    } else full
}

/** Loads the persisted trim range for a song, or null if none. */
internal fun loadTrimRange(context: Context, songId: String): TrimRange? {
    val raw = context.getSharedPreferences(MIDI_STORE, Context.MODE_PRIVATE)
        .getString(KEY_TRIM_PREFIX + songId, null) ?: return null
    // Stored as "start:end"; anything other than two numbers with end after start reads as no
    // range.
    val parts = raw.split(':').mapNotNull { it.toLongOrNull() }
    return if (parts.size == 2 && parts[1] > parts[0]) TrimRange(parts[0], parts[1]) else null
}

/** Keep only notes starting inside the range, shifted so the new song starts at 0. */
internal fun cropNotesToRange(notes: List<PracticeNote>, range: TrimRange): ArrayList<PracticeNote> =
    notes.filter { it.startMs >= range.startMs && it.startMs < range.endMs }
        .mapTo(ArrayList(notes.size)) { note ->
            val end = min(note.endMs, range.endMs)
            // With range 10000–20000, a note at 19500 lasting 1000 becomes start 9500, duration
            // 500; at least 1 ms is kept.
            note.copy(
                startMs = note.startMs - range.startMs,
                durationMs = max(1L, end - note.startMs)
            )
        }

/** Keeps only pedal events overlapping the range, clipped and shifted to 0-based time. */
internal fun cropPedalToRange(pedal: List<PedalEvent>, range: TrimRange): ArrayList<PedalEvent> =
    pedal.filter { it.endMs > range.startMs && it.startMs < range.endMs }
        .mapTo(ArrayList(pedal.size)) { event ->
            val start = max(event.startMs, range.startMs)
            val end = min(event.endMs, range.endMs)
            // With range 10000–20000, pedal 8000–12000 becomes 0–2000.
            PedalEvent(start - range.startMs, end - range.startMs)
        }

/**
 * Writes a MIDI file cut to [range] (measured from the first played note), shifted so the
 * new song starts at 0, and persists the range. The original [full] file is never modified,
 * so it can be restored.
 */
internal fun saveTrimmedMidi(context: Context, songId: String, full: File, range: TrimRange) {
    val startMs = range.startMs
    val endMs = range.endMs
    val target = trimmedMidiFile(context, songId)
    target.parentFile?.mkdirs()
    // Writing to a temp file first leaves any previous trimmed file intact if writing fails.
    val temp = File(target.parentFile, "song.trimmed.mid.tmp")
    val data = full.readBytes()
    // Throws for an empty or inverted range before any parsing.
    if (endMs <= startMs) throw IllegalArgumentException("empty range")
    val midi = try {
        MidiFile(data.inputStream())
    } catch (e: Exception) {
        throw java.io.IOException("Not a MIDI file", e)
    }
    // Tick and value pairs of every NoteEvent in all tracks, with the resolution, feed TempoMap.
    val tempos = midi.tracks.flatMap { track ->
        track.events.mapNotNull { (it as? NoteEvent)?.let { event -> event.tick to event.value } }
    }
    val tempo = TempoMap(midi.resolution, ArrayList(tempos))
    val keys = midi.tracks
        .flatMap { it.events }
        .filterIsInstance<NoteOnEvent>()
        .filter { it.velocity > 0 && it.channel != 9 && it.data1 in 21..108 }
    val firstKey = keys.minOfOrNull { it.tick } ?: 0L
    // Convert both edges, relative to the first played key, into ticks.
    val firstKeyTime = tempo.tickToMillis(firstKey)
    val startTick = tempo.millisToTick(firstKeyTime + startMs)
    val endTick = tempo.millisToTick(firstKeyTime + endMs)
    val trimmed = MidiFile(
        midi.resolution,
        midi.tracks.mapTo(ArrayList()) { track ->
            val kept = MidiTrack()
            val sustains = LinkedHashMap<String, MidiEvent>()
            val noteOns = HashMap<Int, ArrayDeque<NoteOnEvent>>()
            for (event in track.events) {
                when (event) {
                    is NoteOnEvent -> {
                        // One slot per channel and key, since data1 stays below 128; channel 2,
                        // key 60 gives 316.
                        val slot = event.channel * 128 + event.data1
                        if (event.velocity > 0) {
                            // A FIFO per slot pairs repeated same-key note-ons with note-offs in
                            // order.
                            noteOns.getOrPut(slot) { ArrayDeque() }.addLast(event)
                        } else {
                            // A note-on with velocity 0 ends a note, as in standard MIDI.
                            noteOns[slot]?.removeFirstOrNull()
                                ?.let { MidiEventConverter.addClippedNote(startTick, endTick, kept, it, event.tick) }
                        }
                    }
                    is NoteOffEvent -> noteOns[event.channel * 128 + event.data1]?.removeFirstOrNull()
                        ?.let { MidiEventConverter.addClippedNote(startTick, endTick, kept, it, event.tick) }
                    is TextEvent -> kept.add(TextEvent(0, 0, 3, event.text))
                    else -> {
                        // Event types not listed here are left out of the trimmed file.
                        val stateKey = when (event) {
                            is NoteEvent -> "tempo"
                            is TimeSignatureEvent -> "meter"
                            is KeySignatureEvent -> "key"
                            is ControlChangeEvent -> "cc:${event.channel}:${event.data1}"
                            is ProgramChangeEvent -> "program:${event.channel}"
                            is PitchBendEvent -> "bend:${event.channel}"
                            else -> null
                        }
                        // The last state event at or before the cut is replayed at tick 0.
                        if (stateKey != null) {
                            when {
                                // A later event with the same key overwrites an earlier one, so
                                // only the last state before the cut is kept.
                                event.tick <= startTick -> sustains[stateKey] = event
                                // Events at or after endTick are dropped.
                                event.tick < endTick ->
                                    MidiEventConverter.shiftEvent(event, event.tick - startTick)
                                        ?.let(kept::add)
                            }
                        }
                    }
                }
            }
            // A note still open at track end is closed one resolution (one quarter note) after it
            // started.
            for (event in noteOns.values.flatten()) {
                MidiEventConverter.addClippedNote(
                    startTick,
                    endTick,
                    kept,
                    event,
                    event.tick + midi.resolution
                )
            }
            for (event in sustains.values) {
                MidiEventConverter.shiftEvent(event, 0L)?.let(kept::add)
            }
            kept
        }
    )
    temp.outputStream().use { trimmed.writeToFile(it) }
    // When rename fails, the temp file is copied over the target and then removed.
    if (!temp.renameTo(target)) {
        temp.copyTo(target, overwrite = true)
        temp.delete()
    }
    // The range is saved only after the file is written, in the form loadTrimRange reads.
    context.getSharedPreferences(MIDI_STORE, Context.MODE_PRIVATE)
        .edit().putString(KEY_TRIM_PREFIX + songId, "$startMs:$endMs").apply()
}
