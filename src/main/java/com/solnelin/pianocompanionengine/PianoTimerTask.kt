/*
 * A Runnable whose kind picks one UI update on the piano activity. It can refresh the elapsed
 * recording time, hide the unlock banner with reason "timeout", or sync the busy state with
 * recording or playback. Kind 2 and every higher kind run the same busy-state update.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Color
import com.solnelin.pianochords.R
import compat.ColorResolver

class PianoTimerTask(private val activity: PianoFragmentActivity, private val kind: Int) :
        Runnable {
    override fun run() {
        when (kind) {
            // updateRecordCounter
            0 -> {
                // Time is measured from recordStartTime in wall-clock milliseconds. For example,
                // 125400 ms gives 125 s, which is 2 min and 5 s and shows as "2:05".
                val millis = System.currentTimeMillis() - activity.recordStartTime
                val seconds = millis / 1000
                val mins = seconds / 60
                val secs = seconds % 60

                // counterView is asserted non-null, so it must exist before this task runs.
                with(activity.counterView!!) {
                    // The label is red while recording and the ink colour otherwise, for example
                    // when the counter is left showing after recording stops.
                    if (activity.recording) {
                        setTextColor(Color.RED)
                    } else {
                        setTextColor(
                                ColorResolver.getColor(activity, R.color.pc_ink)
                        )
                    }
                    text = String.format("%d:%02d", mins, secs)
                }
            }

            // hideBanner
            1 -> activity.hideUnlockBanner("timeout")


            // updateScreenBusy
            2 -> activity.setScreenBusy(activity.recording || activity.playing)

            // updateScreenBusy
            else -> activity.setScreenBusy(activity.recording || activity.playing)
        }
    }
}
