package com.solnelin.pianocompanionengine.transcribe

import android.content.Context
import com.solnelin.pianocompanionengine.practice.MySongsStore
import app.core.trimmedFileOrFull
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Remembers the songs the user has transcribed on this device.
 *
 * Only finished ("done") jobs that are not previews are remembered — never the built-in demo
 * track. The MIDI of each job is looked up on disk under `filesDir/transcribe/<id>/song.mid`.
 */
object RecentSongs {

    private val gson = Gson()

    // Stored as JSON in SharedPreferences.
    data class Entry(
        val id: String,
        val title: String,
        val source: String,
        val durationSec: Int? = null,
        val key: String? = null,
        val usedAt: Long,
        // When this song was last practised, in epoch millis.
        val practisedAt: Long? = null,
    )

    /**
     * At most this many entries are kept; mergeEntry drops those with the oldest usedAt beyond it.
     */
    private const val MAX_SIZE = 10

    private fun save(context: Context, list: List<Entry>) {
        val prefs = context.getSharedPreferences("transcribe", Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_SONGS, gson.toJson(list)).apply()
    }

    /**
     * A missing key, stored JSON of null, or any read or parse failure all give an empty list
     * instead of throwing.
     */
    fun load(context: Context): List<Entry> = try {
        val prefs = context.getSharedPreferences("transcribe", Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_SONGS, null)
        json?.let {
            gson.fromJson<List<Entry>>(it, object : TypeToken<List<Entry>>() {}.type)
        } ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    fun updatePractisedAt(context: Context, id: String, time: Long = System.currentTimeMillis()) {
        val list = load(context)
        // An unknown id does nothing: nothing is saved and no practice is recorded.
        val existing = list.firstOrNull { it.id == id } ?: return
        // usedAt moves along with practisedAt, so a practised song goes to the front.
        val next = existing.copy(usedAt = time, practisedAt = time)
        save(context, mergeEntry(list, next))
        // Also record the practice session.
        MySongsStore.addTranscription(context, existing, time)
    }

    /**
     * Example: [A(usedAt 5, practisedAt 3), B(usedAt 4)] merged with A(usedAt 9, practisedAt null)
     * gives [A(usedAt 9, practisedAt 3), B(usedAt 4)].
     */
    fun mergeEntry(list: List<Entry>, entry: Entry): List<Entry> {
        // Keep the earlier practisedAt when the new entry has none; newest usedAt first.
        val existing = list.firstOrNull { it.id == entry.id }
        val merged = listOf(
            entry.copy(practisedAt = entry.practisedAt ?: existing?.practisedAt),
        )
        // The sort is stable, so on equal usedAt the merged entry stays ahead of older ones.
        return (merged + list.filter { it.id != entry.id })
            .sortedWith(UsedAtComparator())
            .take(MAX_SIZE)
    }

    /** Remove a song from recently transcribed (by id). */
    fun removeSong(context: Context, id: String) {
        val list = load(context)
        save(context, list.filterNot { it.id == id })
    }

    /** The cached MIDI for a remembered job, or null if it was never cached. */
    fun getSongFile(context: Context, id: String): File? {
        val file = File(context.filesDir, "transcribe/$id/song.mid")
        // An empty file counts as not cached.
        if (file.exists() && file.length() > 0) {
            return trimmedFileOrFull(context, id, file)
        }
        return null
    }

    /** Sort comparator for recently transcribed songs — newer usedAt wins. */
    private class UsedAtComparator : Comparator<Entry> {
        /**
         * b is compared before a, so the order is descending.
         */
        override fun compare(a: Entry, b: Entry): Int =
            compareValues(b.usedAt, a.usedAt)
    }

    fun addSong(context: Context, job: TranscribeJob, title: String, practised: Boolean = false, time: Long = System.currentTimeMillis()) {
        // Previews, unfinished jobs and the demo track are never stored.
        if (job.preview || job.status != JobStatus.DONE || job.source == SourceKind.DEMO) return
        val entry = Entry(job.id, title, job.source.wire, job.durationSec, job.meta.key, usedAt = time, practisedAt = if (practised) time else null)
        val list = load(context)
        save(context, mergeEntry(list, entry))
        // Also record the practice session.
        if (practised) {
            MySongsStore.addTranscription(context, entry, time)
        }
    }

    private const val KEY_SONGS = "recent_songs"
}
