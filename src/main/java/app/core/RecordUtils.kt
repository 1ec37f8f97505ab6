/*
 * Converts stored piano recordings into library items and MIDI files, counts takes, and filters
 * library items by search text. Recordings pass as (delta, note, isOn) triples through
 * NoteSequenceBuilder.toNoteSequence, and a record whose sequence ends up with no notes yields
 * null. Search runs both the query and the item text through removeDiacritics, so accents and case
 * are ignored.
 */
package app.core

import android.content.Context
import app.stage.EventType
import app.stage.LibraryItem
import app.stage.MidiFile
import app.stage.NoteSequence
import app.stage.Screen
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.dto.RecordNoteDto
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import java.io.File

object RecordUtils {
    /** Strips combining marks and lower-cases, for accent-insensitive search. */
    fun removeDiacritics(s: String): String {
        val normalized = java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD)
        return normalized.replace("\\p{M}+".toRegex(), "").lowercase(java.util.Locale.ROOT)
    }

    fun toRecordListItem(r: PianoRecordItemDto, dtos: Array<com.solnelin.pianocompanionengine.dto.RecordNoteDto>?): LibraryItem? {
        if (dtos == null) return null
        val timed = ArrayList<Triple<Long, Int, Boolean>>(dtos.size)
        dtos.forEach { timed.add(Triple(it.delta, it.note, it.isOn)) }
        val sequence = NoteSequenceBuilder.toNoteSequence(timed)
        if (sequence.notes.isEmpty()) return null
        // The date is first parsed with the default-locale date-time format, then as a numeric
        // millisecond value, and it falls back to 0 when both fail.
        val recordedAt = runCatching {
            java.text.DateFormat.getDateTimeInstance().parse(r.date ?: "")?.time
        }.getOrNull() ?: runCatching { (r.date ?: "").toLong() }.getOrNull() ?: 0L
        return LibraryItem(
            kind = Screen.PIANO,
            ref = r.id.toString(),
            title = r.name ?: "",
            atMs = recordedAt,
            durationMs = sequence.duration,
            detail = r.date,
        )
    }

    fun exportPianoMidiFile(c: Context, id: Int): File? {
        val item = LibraryDatabase.getInstance(c).getRecord(id) ?: return null
        val record = item.record ?: return null
        val timed = record.mapTo(ArrayList<Triple<Long, Int, Boolean>>(record.size)) { Triple(it.delta, it.note, it.isOn) }
        val sequence = NoteSequenceBuilder.toNoteSequence(timed)
        if (sequence.notes.isEmpty()) return null
        // Writes into cacheDir/stage-load as piano-<id>.mid, overwriting any earlier export of the
        // same id.
        val dir = File(c.cacheDir, "stage-load").apply { mkdirs() }
        val file = File(dir, "piano-${id}.mid")
        file.writeBytes(MidiFile.writeMidi(sequence, 0L))
        return file
    }

    fun countStageTakes(c: Context): Int {
        // Counts files named take-* in filesDir/stage-takes (none when the folder is missing) plus
        // every piano record in the database; a database failure counts as 0.
        val takes = File(c.filesDir, "stage-takes").listFiles().orEmpty()
            .count { it.name.startsWith("take-") }
        val pianoTakes = runCatching {
            LibraryDatabase.getInstance(c).records.size
        }.getOrDefault(0)
        return takes + pianoTakes
    }

    fun filterItemsByQuery(query: String, items: List<LibraryItem>): List<LibraryItem> {
        val q = removeDiacritics(query.trim())
        // A blank or whitespace-only query returns the list unchanged.
        if (q.isEmpty()) return items
        return items.filter {
            removeDiacritics(it.title).contains(q) || removeDiacritics(it.detail ?: "").contains(q)
        }
    }

    fun toRecordNoteDtos(tk: NoteSequence): ArrayList<RecordNoteDto> {
        return ArrayList(
            tk.events.filter { it.type != EventType.CONTROL }.map {
                RecordNoteDto(it.timeMs, it.channel, it.type == EventType.NOTE_ON)
            }
        )
    }
}
