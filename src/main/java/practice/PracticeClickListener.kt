/*
 * Routes a view click to the practice screen: kind 0 opens the status view, and any other kind
 * closes practice.
 */
package practice

import android.view.View
import com.solnelin.pianocompanionengine.practice.PracticeActivity

class PracticeClickListener(
    val activity: PracticeActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.openStatus("status")
            else -> activity.closePractice("close")
        }
    }
}
