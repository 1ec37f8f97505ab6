/*
 * Routes by the entry's resolved kind to one of three practice or result screens. Each branch
 * starts one activity or, when its song can't be found, none.
 */
package app.core

import android.app.Activity
import com.google.gson.Gson
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.transcribe.RecentSongs
import practice.Entry
import practice.MySongStore
import practice.SongSource

/** Opens a row of the user's songs (home "continue", practice tab, My songs) in practice. */
object RecentSongViews {
    /**
     * [source] and [position] only feed the analytics event, which is logged before any lookup, so
     * a tap that opens nothing is still counted.
     */
    fun openEntry(activity: Activity, entry: Entry, source: String, position: Int) {
        Analytics.logEvent(activity, "my_songs_open", "from" to source, "kind" to entry.kind, "position" to position)
        when (entry.resolveKind()) {
            SongSource.CATALOG -> {
                // Missing or malformed catalog JSON gives null here, so the tap does nothing
                // instead of throwing.
                val song = entry.catalog?.let { runCatching { Gson().fromJson(it, PracticeCatalogSong::class.java) }.getOrNull() }
                if (song != null) activity.startActivity(PracticeIntents.createPracticeIntent(activity, song))
            }
            SongSource.TRANSCRIPTION -> {
                // An id such as "t:abc" becomes "abc"; an id without the prefix passes through
                // unchanged.
                val id = entry.id.removePrefix("t:")
                // A transcription whose song file is gone opens its result screen instead.
                val file = RecentSongs.getSongFile(activity, id)
                if (file != null) {
                    RecentSongs.updatePractisedAt(activity, id)
                    activity.startActivity(PracticeIntents.createOwnedFilePracticeIntent(activity, file, entry.title))
                } else {
                    activity.startActivity(TranscriptionIntents.create(activity, id))
                }
            }
            SongSource.FILE -> {
                // A file entry that MySongStore can't resolve opens nothing.
                val file = MySongStore.fileOf(activity, entry) ?: return
                activity.startActivity(PracticeIntents.createOwnedFilePracticeIntent(activity, file, entry.title))
            }
        }
    }
}
