package com.solnelin.pianocompanionengine.transcribe

import android.content.Context
import app.midi.MidiTrimmer
import app.midi.PedalRange
import app.midi.PracticeNote
import app.midi.PracticeSong
import java.io.File
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

/**
 * Persists the trim range per transcription job, writes the trimmed MIDI file, and derives trimmed
 * songs from the full transcription: notes whose onset lies in the window are kept and shifted
 * toward 0, pedal ranges overlapping the window are clipped to it and shifted. Clearing the range
 * also deletes the trimmed MIDI file.
 */
object TrimStore {

    private fun prefs(context: Context) =
        context.getSharedPreferences("transcribe", Context.MODE_PRIVATE)

    /** Trim of [song] to [range]: notes in the window (see [notesInRange]) and pedal ranges clipped
     *  to it, all shifted again so the first kept note starts at 0. A null range or a window without
     *  notes returns [song] unchanged. */
    fun trimSong(song: PracticeSong, range: TrimRange?): PracticeSong {
        if (range == null) return song
        val kept = notesInRange(song.notes, range)
        if (kept.isEmpty()) return song
        // notesInRange already shifted by range.startMs; this second shift moves the first kept
        // note to 0. Example: window 10000–20000 with the first note at 12000 gives 2000 here, so
        // that note lands at 0.
        val offset = kept.minOf { it.startMs }
        val pedal = pedalRangesInRange(song.pedal, range).mapNotNull { p ->
            PedalRange(max(0L, p.start - offset), p.end - offset).takeIf { it.end > 0L }
        }
        return PracticeSong(
            title = song.title,
            notes = kept.map { it.copy(startMs = it.startMs - offset) },
            pedal = pedal,
        )
    }

    fun getRange(context: Context, jobId: String): TrimRange? {
        val raw = prefs(context).getString("trim_$jobId", null) ?: return null
        // Stored as "start:end". Malformed values, or an end not after the start, read as no trim.
        val parts = raw.split(':').mapNotNull { it.toLongOrNull() }
        return if (parts.size == 2 && parts[1] > parts[0]) TrimRange(parts[0], parts[1]) else null
    }

    @Throws(IOException::class)
    fun saveRange(context: Context, jobId: String, full: File, range: TrimRange) {
        // Crop the MIDI to the same window. Written to a temp then renamed in.
        val trimmedMidi = trimmedFile(context, jobId)
        trimmedMidi.parentFile?.mkdirs()
        val tmp = File(trimmedMidi.parentFile, "${trimmedMidi.name}.tmp")
        // Writing to a temp file leaves any earlier trimmed file untouched if this throws. The
        // exception also skips the pref write below, so no range is saved without its file.
        MidiTrimmer.writeTrimmed(full.readBytes(), range.startMs, range.endMs, tmp)
        if (!tmp.renameTo(trimmedMidi)) { tmp.copyTo(trimmedMidi, overwrite = true); tmp.delete() }
        prefs(context).edit().putString("trim_$jobId", "${range.startMs}:${range.endMs}").apply()
    }

    /**
     * Once the pref is gone, getTrimmedFileOrFull returns the full file even if the delete below
     * fails.
     */
    fun clearRange(context: Context, jobId: String) {
        prefs(context).edit().remove("trim_$jobId").apply()
        trimmedFile(context, jobId).delete()
    }

    fun getTrimmedFileOrFull(context: Context, jobId: String, full: File): File {
        val trimmed = trimmedFile(context, jobId)
        return if (getRange(context, jobId) != null && trimmed.exists() && trimmed.length() > 0) trimmed
        else full
    }

    /** Notes whose onset lies in the window, shifted so the window head is 0, with length capped at
     *  the window end. Used by [trimSong]. */
    fun notesInRange(notes: List<PracticeNote>, range: TrimRange): List<PracticeNote> =
        notes.filter { it.startMs >= range.startMs && it.startMs < range.endMs }.map {
            it.copy(
                startMs = it.startMs - range.startMs,
                durationMs = max(1L, min(it.endMs, range.endMs) - it.startMs),
            )
        }

    /** Pedal ranges overlapping the window, clipped to it and shifted so the window head is 0. */
    fun pedalRangesInRange(pedal: List<PedalRange>, range: TrimRange): List<PedalRange> =
        pedal.filter { it.end > range.startMs && it.start < range.endMs }.map {
            PedalRange(
                max(it.start, range.startMs) - range.startMs,
                min(it.end, range.endMs) - range.startMs,
            )
        }

    fun dismissTrimHint(context: Context, jobId: String) {
        prefs(context).edit().putBoolean("trim_hint_dismissed_$jobId", true).apply()
    }

    fun isTrimHintDismissed(context: Context, jobId: String): Boolean =
        prefs(context).getBoolean("trim_hint_dismissed_$jobId", false)

    /** True when [range] spans the whole transcription, from the first note to the song's end. */
    fun coversSong(song: PracticeSong, range: TrimRange): Boolean {
        // Takes the first note in list order as the earliest onset. An empty song counts as
        // starting at 0.
        val firstStart = song.notes.firstOrNull()?.startMs ?: 0L
        return range.startMs <= firstStart && range.endMs >= song.lengthMs
    }

    /**
     * Finds a "main section": a gap of at least 2 s between a note's start and the latest note end
     * before it splits the song into segments; the longest one is returned if it lasts at least 8 s,
     * is shorter than 85 % of the song, and at least one such gap was found. Returns null when there
     * is no clear section to suggest.
     */
    fun findMainSection(song: PracticeSong): TrimRange? {
        val notes = song.notes
        if (notes.isEmpty()) return null
        val segments = mutableListOf<TrimRange>()
        var segStart = notes[0].startMs
        var lastEnd = notes[0].endMs
        for (n in notes.drop(1)) {
            // The gap is measured from the latest end so far, so a long held note bridges the
            // notes under it. Example: latest end 5000 and next onset 7000 is a 2000 ms gap, which
            // splits.
            if (n.startMs - lastEnd >= 2_000L) {
                segments.add(TrimRange(segStart, lastEnd))
                segStart = n.startMs
            }
            lastEnd = maxOf(lastEnd, n.endMs)
        }
        segments.add(TrimRange(segStart, lastEnd))
        // A clean split needs at least two segments (one qualifying gap).
        if (segments.size < 2) return null
        // There are at least two segments here, so the max is never null.
        val main = segments.maxByOrNull { it.duration }!!
        if (main.duration < 8_000L) return null
        // Example: in a 60 s song, a 52 s section is at least 51 s, so no section is suggested.
        if (main.duration >= song.lengthMs * 0.85) return null
        return main
    }

    private fun trimmedFile(context: Context, jobId: String): File =
        File(context.filesDir, "transcribe/$jobId/song.trimmed.mid")
}
