/*
 * Moves the shared bar number by a signed delta and raises the shared maximum bar to follow it.
 */
package practice

import com.solnelin.pianocompanionengine.practice.PracticeActivity
import kotlin.jvm.internal.Ref

class BarSeekFunction(
    val barRef: Ref.IntRef, val activity: PracticeActivity,
    val maxBarRef: Ref.IntRef
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        // Example: bar 9 of 10 with delta 4 clamps to 10.
        fun seekBar(delta: Int) { barRef.element = (barRef.element + delta).coerceIn(1, activity.barCount()); if (maxBarRef.element < barRef.element) maxBarRef.element = barRef.element }
        seekBar((arg as Number).toInt())
        return Unit
    }
}
