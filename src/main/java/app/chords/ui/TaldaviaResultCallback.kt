/*
 * Handles both stages of filling the progressions list in TaldaviaProgressionsActivity. The list
 * stage replaces activity.items with the received array. For an authenticated profile, it queues a
 * request whose listener wraps a new mode-0 instance of this class. Otherwise it refreshes the
 * adapter at once. The vote stage marks each ListItemDto in items by whether the vote array holds
 * a toggled entry for its id, then refreshes the adapter. A signed-in user's list is therefore
 * redrawn when the votes arrive, not when the list loads.
 */
package app.chords.ui

import android.net.Uri

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto
import com.solnelin.pianocompanionengine.dto.taldavia.UserVoteDto
import com.solnelin.pianocompanionengine.sequencer.TaldaviaProgressionsActivity
import com.solnelin.pianocompanionengine.services.SyncRequest
import app.tasks.ListenerAdapter

import java.util.Date

// Mode 0 receives the user's votes, any other mode receives the loaded song list.
class TaldaviaResultCallback(val activity: TaldaviaProgressionsActivity, val mode: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                // A null result leaves every existing hasMyVote flag as it was but still refreshes
                // the adapter.
                val votes = result as Array<UserVoteDto>?
                if (votes != null) {
                    for (userVoteDto in activity.items.filterIsInstance<ListItemDto>()) {
                        var voted = false
                        for (votedItem in votes) {
                            // An item counts as voted only if some entry for it has toggle true.
                            // The loop breaks only on such a match, so votes [{song=5,
                            // toggle=false}, {song=5, toggle=true}] still mark item 5 as voted.
                            if (votedItem.song == userVoteDto.id && votedItem.toggle) {
                                voted = true
                                break
                            }
                        }
                        userVoteDto.hasMyVote = voted
                    }
                }

                activity.itemsList!!.adapter!!.notifyDataSetChanged()
            }
            else -> {
                // This is a non-null cast, so a null result fails here.
                val items = result as Array<ListItemDto>
                activity.items.clear()
                activity.items.addAll(items)

                val profile = AppSettings.instance.profile
                if (profile != null && profile.isAuthenticated) {
                    val client = AppContainer.instance.appState

                    val username = profile.username!!
                    // Date(0) has millisecond value 0, so the request carries startDate=0.
                    val startDate = Date(0)
                    val callback = TaldaviaResultCallback(activity, 0)

                    val url = Uri.parse(com.solnelin.pianocompanionengine.BackendUrl.of("https://www.music-hub.example/api/v1/user/songs/votes/${username}")).buildUpon()
                            .appendQueryParameter("tag", "pianocompanion")
                            .appendQueryParameter("startDate", startDate.getTime().toString())
                            .build().toString()

                    // The listener wraps the mode-0 callback, so the vote response comes back into
                    // the branch above.
                    val request = SyncRequest(client, 0, url, null, ListenerAdapter(callback, 13))
                    client.getRequestQueue().add(request)
                } else {
                    activity.itemsList!!.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
