/*
 * Applies one song-catalogue response to PracticeSongsActivity. A response is dropped if its
 * requestId no longer equals the activity's page, or if it arrives while the activity is
 * finishing. Otherwise it clears the busy state and the loading indicator, then appends or
 * replaces the adapter's songs. It also logs searches and picks the message to show.
 */
package practice

import android.os.Bundle
import android.view.View
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianochords.R

class PracticeSongsCallback(
    val requestId: Int, val activity: PracticeSongsActivity, val append: Boolean, val query: String,
) : (Result<List<PracticeCatalogSong>>) -> Unit {

    override fun invoke(result: Result<List<PracticeCatalogSong>>) {
        val activity = this.activity
        val requestId = activity.page
        val callback = activity.adapter
        val requestId2 = this.requestId
        if (requestId == requestId2 && !activity.isFinishing) {
            activity.busy = false
            activity.loading.visibility = View.GONE
            result.onSuccess { songs ->
                activity.reloadPending = (songs.size < 50)
                if (append) {
                    // The insert range starts at the old size: 50 existing songs plus 20 new ones
                    // notifies positions 50 to 69.
                    val sizeBefore = callback.items.size
                    callback.items.addAll(songs)
                    callback.notifyItemRangeInserted(
                        sizeBefore,
                        songs.size
                    )
                } else {
                    callback.replaceSongs(songs)
                }
                val query = this.query
                // Only a fresh, non-empty search is logged, with the query cut to 100 characters.
                if (!append && query.isNotEmpty()) {
                    Analytics.getInstance().logObjectEvent(
                        Bundle().apply {
                            putString("q", query.take(100))
                            putInt("results", songs.size)
                        },
                        activity,
                        "practice_search"
                    )
                }
                // An empty list with no query is reported as a load failure; with a query, the
                // message names the query as having no results.
                if (callback.items.size == 0 && query.isEmpty()) {
                    activity.showMessage(activity.getString(R.string.practice_load_failed), true)
                } else if (callback.items.size == 0) {
                    activity.showMessage(
                        activity.getString(R.string.practice_no_results, query),
                        false
                    )
                } else {
                    activity.messageBox.visibility = View.GONE
                }
            }
            // A failed append leaves the existing list and message untouched; a failed replace
            // clears the list and shows the failure message.
            if (result.exceptionOrNull() != null && !append) {
                callback.replaceSongs(emptyList())
                activity.showMessage(activity.getString(R.string.practice_load_failed), true)
            }
        }
    }
}
