/*
 * Moves the shared bar number by a signed delta and lowers the shared minimum bar to follow it.
 */
package practice

import com.solnelin.pianocompanionengine.practice.PracticeActivity
import kotlin.jvm.internal.Ref

class BarSeekBackFunction(
    val barRef: Ref.IntRef, val activity: PracticeActivity,
    val minBarRef: Ref.IntRef
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        // Example: bar 2 with delta -5 clamps to 1.
        fun seekBack(delta: Int) { barRef.element = (barRef.element + delta).coerceIn(1, activity.barCount()); if (minBarRef.element > barRef.element) minBarRef.element = barRef.element }
        seekBack((arg as Number).toInt())
        return Unit
    }
}
