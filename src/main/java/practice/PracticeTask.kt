/*
 * Runs one of several deferred actions on a PracticeActivity, chosen by kind: hiding the scroll
 * hint, refreshing, or showing a tip.
 */
package practice

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import core.MidiDeviceScanner

class PracticeTask(val activity: PracticeActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Hides the hint only if it still shows the scroll text.
            0 -> if (activity.notesView.hint == activity.getString(R.string.practice_scroll_hint)) activity.hideScrollHint()
            1 -> activity.refresh()
            2 -> activity.showTip("midi_key", false)
            // notesView is lateinit; nothing is shown until it is set.
            else -> if (!activity.isFinishing && runCatching { activity.notesView }.isSuccess && activity.tipDialog == null) {
                // The second argument is true when the device scan found nothing.
                activity.showTip("midi", MidiDeviceScanner.scan(activity).isEmpty())
            }
        }
    }
}
