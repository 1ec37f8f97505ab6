/*
 * Holds an activity, a choice callback and display text, and adds each new instance to a shared
 * list of weak references after pruning entries whose widget was collected.
 */
package app.midi.bluetooth

import android.util.TypedValue
import android.widget.TextView
import com.solnelin.pianocompanionengine.AbstractSingleMidiActivity
import com.solnelin.pianocompanionengine.CallbackAdapter
import java.lang.ref.WeakReference

class ChoiceWidget(
    val activity: AbstractSingleMidiActivity,
    val onChoice: CallbackAdapter,
) {
    var textView: TextView? = null
    var text: CharSequence = ""

    init {
        instances.removeAll(clearedReferenceFilter)
        instances.add(WeakReference(this))
    }

    /**
     * Converts using the activity's display metrics, and toInt truncates: 3 dp at density 1.5
     * gives 4.5, so the result is 4.
     */
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), activity.resources.displayMetrics).toInt()

    companion object {
        @JvmField
        val EMPTY: List<Any> = emptyList()

        // Weak references to every widget created so far.
        @JvmField
        val instances = ArrayList<WeakReference<ChoiceWidget>>()
    }
}
