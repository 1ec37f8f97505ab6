/*
 * Opens a practice entry through RecentSongViews at the given position; index decides which screen
 * owner is and which source label is sent.
 */
package app.tasks2

import app.core.RecentSongViews
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.practice.MySongsActivity
import practice.Entry as PracticeEntry

class TabSelectLambda(val owner: Any, val listener: PracticeEntry, val position: Int, val index: Int) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> {
                // Index 0 requires owner to be a HomeScreen whose activity is a MainMenuActivity.
                RecentSongViews.openEntry((owner as HomeScreen).activity as MainMenuActivity, listener, "practice_tab", position)
            }
            else -> {
                // Every other index requires owner to be a MySongsActivity.
                RecentSongViews.openEntry((owner as MySongsActivity), listener, "my_songs", position)
            }
        }
    }
}
