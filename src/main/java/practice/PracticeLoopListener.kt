/*
 * Switches the loop label between a speed-up summary and a target message when the loop switch
 * changes.
 */
package practice

import android.widget.CompoundButton
import android.widget.TextView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.google.android.material.switchmaterial.SwitchMaterial

/** Updates the loop summary text under the switch when it is toggled. */
class PracticeLoopListener(
    val loopLabel: TextView,
    val loopSwitch: SwitchMaterial,
    val activity: PracticeActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Reads loopSwitch rather than the isChecked argument; the two agree only when this
        // listener is attached to that switch.
        loopLabel.text = if (loopSwitch.isChecked) {
            activity.getString(R.string.practice_loop_speed_up_sub)
        } else {
            activity.getString(R.string.practice_loop_target, 3)
        }
    }
}
