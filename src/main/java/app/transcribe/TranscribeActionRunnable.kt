package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity

class TranscribeActionRunnable(
    private val activity: TranscribeActivity,
    private val actionId: Int,
) : Runnable {
    override fun run() {
        // Action 1 refreshes credits only while resumed. Every other id loads a job when the list
        // is near the bottom.
        when (actionId) {
            0 -> {
                if (activity.nearBottom()) {
                    activity.loadJob()
                }
            }
            1 -> {
                // scrollPending is cleared even when the activity is not resumed.
                activity.scrollPending = false
                if (activity.resumed) {
                    activity.refreshCredits()
                }
            }
            else -> {
                if (activity.nearBottom()) {
                    activity.loadJob()
                }
            }
        }
    }
}
