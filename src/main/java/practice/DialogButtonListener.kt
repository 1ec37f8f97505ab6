/*
 * Handles dialog button clicks on a PracticeActivity, choosing by kind between a result action, a
 * restart and finishing the activity.
 */
package practice

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianocompanionengine.practice.PracticeActivity

class DialogButtonListener(val dialog: AlertDialog, val activity: PracticeActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // The dialog stays open unless handleAction returns true.
            0 -> if (activity.handleAction("practice_result")) dialog.dismiss()
            1 -> { dialog.dismiss(); activity.restart() }
            else -> { dialog.dismiss(); activity.finish() }
        }
    }

    /**
     * Defaults kind to 0.
     */
    constructor(activity: PracticeActivity, dialog: AlertDialog) : this(dialog, activity, 0)
}
