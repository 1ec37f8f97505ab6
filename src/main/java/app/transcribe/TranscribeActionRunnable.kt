/*
 * Dispatches on actionId against a TranscribeActivity: 1 clears the poll flag and refreshes while
 * foregrounded; every other id loads more near the list's bottom.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity

class TranscribeActionRunnable(
    private val activity: TranscribeActivity,
    private val actionId: Int,
) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> {
                // Checked when the runnable runs, not when posted, so scrolling in between decides
                // the load.
                if (activity.isNearBottom()) {
                    activity.loadMore()
                }
            }
            1 -> {
                // pollScheduled is cleared even when the activity is not resumed.
                activity.pollScheduled = false
                if (activity.foreground) {
                    activity.refresh()
                }
            }
            else -> {
                if (activity.isNearBottom()) {
                    activity.loadMore()
                }
            }
        }
    }
}
