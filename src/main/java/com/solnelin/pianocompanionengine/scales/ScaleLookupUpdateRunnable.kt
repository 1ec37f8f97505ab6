/*
 * Performs deferred UI work for the scale lookup screen. Action 0 syncs the info view and reverse
 * list with the pressed keys, and any other action opens the custom-scale dialog.
 */
package com.solnelin.pianocompanionengine.scales

import android.view.View
import androidx.lifecycle.Lifecycle

class ScaleLookupUpdateRunnable(val activity: ScaleLookupFragmentActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                with(activity) {
                    // Skipped when the activity is below STARTED, so nothing is updated on a
                    // stopped screen.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        infoView!!.visibility = if (pianoView!!.formula.size == 0) View.VISIBLE else View.GONE
                        if (pianoView!!.formula.size == 0) {
                            detailsFragment!!.showScaleDetails(null, false)
                        }
                        updateReverseList(false)
                    }
                }
            }
            else -> {
                with(activity) {
                    if (!isFinishing) {
                        // Kept in activity.dialog with the activity as listener2, and not shown if
                        // the activity is finishing.
                        dialog = AddCustomScaleDialog(activity).apply {
                            listener2 = this@ScaleLookupUpdateRunnable.activity
                        }
                        dialog!!.show()
                    }
                }
            }
        }

    }
}
