package practice

import android.view.View
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import kotlin.jvm.internal.Ref

/**
 * Steps a bar value by one and refreshes the bar range views: [mode] 0 steps down,
 * any other mode steps up.
 */
class StepClickListener(
    val onChange: (Int) -> Unit,
    val valueView: View?,
    val fromBar: Ref.IntRef,
    val barView: View?,
    val toBar: Ref.IntRef,
    val activity: PracticeActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only mode 0 steps down; every other mode value, not just 1, steps up.
        when (mode) {
            0 -> {
                onChange(-1)
                // Runs after onChange so the range views show the stepped value.
                PracticeActivity.updateBarRange(valueView, fromBar, barView, toBar, activity)
            }
            else -> {
                onChange(1)
                PracticeActivity.updateBarRange(valueView, fromBar, barView, toBar, activity)
            }
        }
    }
}
