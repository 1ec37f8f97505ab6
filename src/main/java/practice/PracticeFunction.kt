/*
 * Kind selects the callback: 0 resolves a colour resource, 1 logs a zoom setting, and any other
 * value formats a bar-number string.
 */
package practice

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import compat.ColorResolver

class PracticeFunction(val activity: PracticeActivity, val kind: Int) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> ColorResolver.getColor(activity, (arg as Number).toInt())
        1 -> activity.let { a -> (arg as Number).toDouble().let { zoom -> Analytics.getInstance().logObjectEvent(a.analyticsBundle().apply {
            // Zoom is rounded before logging, so 1.6 is sent as "2".
            putString("setting", "zoom"); putString("value", Math.round(zoom).toString())
        }, a, "practice_setting") }; Unit }
        else -> activity.getString(R.string.practice_bar_number, (arg as Number).toInt())
    }
}
