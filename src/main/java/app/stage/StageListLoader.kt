/*
 * Runs either a song search or a full reload of the stage library for the activity. A search takes
 * a new loadGeneration, marks the list as loading and asks catalogLoader for songs. Its callback
 * applies the results only if no newer search has started since. A reload gathers takes from the
 * stage-takes folder, piano records from the library database and saved songs from MySongStore.
 * Each of those three parts falls back to an empty list on failure, and the results are then
 * posted to the main handler for the adapter.
 */
package app.stage

import android.content.Context
import android.text.format.DateUtils
import app.core.RecordUtils
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import practice.MySongStore
import java.io.File
import java.io.FileInputStream

/**
 * Loading work for [StageLibraryActivity]: [which] 0 starts a song search for the current query,
 * any other value reloads the recordings, piano records and songs and posts them to the screen.
 */
class StageListLoader(val activity: StageLibraryActivity, val which: Int) : Runnable {
    override fun run() {
        when (which) {
            0 -> refreshSongs()
            else -> reload()
        }
    }

    private fun refreshSongs() {
        // The number is taken before the request, so the callback can compare it with
        // loadGeneration when it returns.
        val generation = ++activity.loadGeneration
        activity.loadState = StageLibraryActivity.LoadState.LOADING
        // Rebuilt at once so the loading state shows before any result arrives.
        activity.adapter.rebuild()
        val query = activity.searchQuery.trim()
        // A blank or whitespace-only query is passed as null.
        activity.catalogLoader.fetchSongs(if (query.isNotEmpty()) query else null, 0, 30) { result ->
            // Answers to older searches are dropped.
            if (generation != activity.loadGeneration) return@fetchSongs
            // On failure the list becomes empty and the state FAILED, so songs from an earlier
            // search are not shown.
            activity.recentItems = result.getOrDefault(emptyList())
            activity.loadState = if (result.isSuccess) StageLibraryActivity.LoadState.OK else StageLibraryActivity.LoadState.FAILED
            activity.adapter.rebuild()
        }
    }

    private fun reload() {
        // listFiles gives null for a missing folder, which counts as no takes.
        val files = File(activity.filesDir, "stage-takes").listFiles() ?: emptyArray()
        // Only .mid files count, and names starting with piano- are left out.
        val takes = files.filter { it.name.endsWith(".mid") && !it.name.startsWith("piano-") }
        val stage = takes.map { file ->
            // A take that cannot be read counts as zero length.
            val durationMs = runCatching {
                FileInputStream(file).use { MidiFile.readMidi(it) }.duration
            }.getOrDefault(0L)
            // A saved rename, keyed by file name, wins; otherwise the title is the file's modified
            // date and time with an abbreviated month.
            val title = activity.getSharedPreferences("stage_take_names", Context.MODE_PRIVATE).getString(file.name, null)
                ?: DateUtils.formatDateTime(
                    activity,
                    file.lastModified(),
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH,
                )
            // Takes whose names start with practice- get the practice source; all others get
            // stage.
            val source = if (file.name.startsWith("practice-")) "practice" else "stage"
            LibraryItem(Screen.RECORDING, file.absolutePath, title, file.lastModified(), durationMs, source)
        }

        val piano: List<LibraryItem> = runCatching {
            val database = LibraryDatabase.getInstance(activity)
            // Any failure in the database or in this cast leaves the whole piano list empty.
            val records = database.records as List<PianoRecordItemDto>
            val items = ArrayList<LibraryItem>()
            for (dto in records) {
                var record = dto.record
                if (record == null) {
                    // Records listed without notes are loaded again by id.
                    val id = dto.id
                    record = if (id != null) {
                        // A failed lookup leaves record null, and toRecordListItem is still called
                        // with it; a null item is skipped.
                        runCatching { database.getRecord(id.toInt())?.record }.getOrNull()
                    } else {
                        null
                    }
                }
                val item = RecordUtils.toRecordListItem(dto, record)
                if (item != null) {
                    items.add(item)
                }
            }
            items
        }.getOrDefault(emptyList())

        // Takes and piano records form one list, newest first by atMs.
        val all = (stage + piano).sortedByDescending { it.atMs }

        val songs: List<LibraryItem> = runCatching {
            val items = ArrayList<LibraryItem>()
            for (song in MySongStore.loadSongs(activity)) {
                val file = MySongStore.fileOf(activity, song)
                val durationSec = song.durationSec
                // A song with a local file becomes a SONG item by path; otherwise its catalog
                // reference makes a CATALOG item; a song with neither is dropped.
                val item = if (file != null) {
                    LibraryItem(
                        Screen.SONG, file.absolutePath, song.title, song.practisedAt,
                        (durationSec ?: 0) * 1000L, song.detail,
                    )
                } else {
                    val catalogRef = song.catalog
                    if (catalogRef != null) {
                        LibraryItem(
                            Screen.CATALOG, catalogRef, song.title, song.practisedAt,
                            (durationSec ?: 0) * 1000L, song.detail,
                        )
                    } else {
                        null
                    }
                }
                if (item != null) {
                    items.add(item)
                }
            }
            items
        }.getOrDefault(emptyList())

        // Results go through the activity's main handler rather than being applied on this thread.
        activity.mainHandler.post {
            // Both lists are set before the rebuild, so the adapter sees recordings in items and
            // songs in filteredItems together.
            activity.items = all
            activity.filteredItems = songs
            activity.adapter.rebuild()
        }
    }
}
