package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import android.app.Activity
import android.content.Context
import app.core.trimmedFileOrFull
import com.solnelin.pianocompanionengine.transcribe.JobStatus
import com.solnelin.pianocompanionengine.transcribe.RecentSongs.Entry
import com.solnelin.pianocompanionengine.transcribe.SourceKind
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import practice.MySongStore
import java.io.File

/**
 * Local "Recent songs" list of up to [RECENT_CAP] transcriptions, kept as JSON
 * in shared preferences.
 */
object RecentSongs {
    /**
     * Name of the shared-preferences file that holds the recent-songs JSON.
     */
    private const val PREFS = "transcribe"
    private const val KEY_RECENT = "recent_songs"
    private const val RECENT_CAP = 10
    val gson = Gson()

    /**
     * Returns an empty list when nothing is stored or the stored JSON fails to parse, so a bad
     * value never reaches callers as an exception.
     */
    fun load(context: Context): List<Entry> {
        return try {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_RECENT, null)
                ?.let { gson.fromJson<List<Entry>>(it, object : TypeToken<List<Entry>>() {}.type) }
                ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Stamp the saved entry with [id] as added and practised now, and record it in the song store. */
    fun markPractised(context: Activity, id: String) {
        // One timestamp feeds both the list entry and the song store so they agree. An id not in
        // the list does nothing.
        val now = System.currentTimeMillis()
        val songs = load(context)
        songs.firstOrNull { it.id == id }?.let {
            saveRecent(context, upsert(songs, it.copy(usedAt = now, practisedAt = now)))
            MySongStore.addRecent(context, it, now)
        }
    }

    /**
     * Insert or replace [entry], sort the list and keep at most [RECENT_CAP] entries,
     * keeping the practised timestamp (the new entry's wins, else the existing one's).
     */
    fun upsert(list: List<Entry>, entry: Entry): List<Entry> {
        val existing = list.firstOrNull { it.id == entry.id }
        // The new entry goes first and sortedByDescending is stable, so on equal usedAt it ranks
        // ahead. Any older copy with the same id is dropped. With 10 saved and a new id, the entry
        // with the oldest usedAt falls off.
        return (listOf(entry.copy(practisedAt = entry.practisedAt ?: existing?.practisedAt)) + list.filterNot { it.id == entry.id })
            .sortedByDescending { it.usedAt }
            .take(RECENT_CAP)
    }

    /** The song's saved MIDI file (trimmed if available), or null if it isn't cached. */
    fun songFile(context: Activity, id: String): File? {
        val file = File(context.filesDir, "transcribe/$id/song.mid")
        // A missing or zero-length file counts as not cached.
        val savedFile = file.takeIf { it.exists() && it.length() > 0L }
        return savedFile?.let { trimmedFileOrFull(context, id, it) }
    }

    fun saveRecent(context: Context, songs: List<Entry>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_RECENT, gson.toJson(songs)).apply()
    }

    /**
     * Record a finished job as a recent song; unless bit 8 of [flags] is set it is
     * also stamped practised and added to the song store. No-op for discarded or
     * unfinished jobs and for demos.
     */
    fun recordCompletedJob(context: Context, job: TranscribeJob, title: String, flags: Int) {
        // A set 8 flag skips the practised stamp and the song-store record.
        val stamp = (flags and 8) == 0
        val now = System.currentTimeMillis()
        // Discarded, unfinished and demo jobs leave the list untouched.
        if (job.preview || job.status != JobStatus.DONE || job.source == SourceKind.DEMO) return
        val entry = Entry(job.id, title, job.source.wire, job.durationSec, job.meta.key, now, if (stamp) now else null)
        saveRecent(context, upsert(load(context), entry))
        if (stamp) MySongStore.addRecent(context, entry, now)
    }

}
