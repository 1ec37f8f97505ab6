/*
 * Shows a processing screen that swaps its status text twice, then answers the step automatically
 * with "auto". All three steps are posted to one main-thread handler, and onDestroyView drops any
 * that are still pending. If the answer falls due while the fragment is below STARTED,
 * pendingSubmit defers it to the next onResume.
 */
package app.lesson

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ViewIds
import onboarding.OnboardingScreenFragment

class ProcessingFragment : OnboardingScreenFragment() {
    override val type = 11

    override val key = "processing"

    private val handler = Handler(Looper.getMainLooper())

    private val hintIds = intArrayOf(
        ResourceIdTable.processingStatusFirst,
        ResourceIdTable.processingStatusSecond,
        ResourceIdTable.processingStatusThird,
    )

    private var pendingSubmit = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.processing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textView = view.findViewById<TextView>(ViewIds.processingStatusText)
        // Delays count from view creation: the texts change at 700 and 1400 ms and the answer
        // comes at 2100 ms; the isAdded check skips work for a detached fragment.
        handler.postDelayed({
            if (!isAdded) return@postDelayed
            textView.setText(hintIds[1])
        }, 700)
        handler.postDelayed({
            if (!isAdded) return@postDelayed
            textView.setText(hintIds[2])
        }, 1400)
        handler.postDelayed({
            if (!isAdded) return@postDelayed
            submitAuto()
        }, 2100)
    }

    override fun onResume() {
        super.onResume()
        if (pendingSubmit) {
            submitAuto()
        }
    }

    override fun onDestroyView() {
        // A null token removes every pending callback, so none touches the old TextView.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Defers the answer until the fragment is at least started again.
    private fun submitAuto() {
        // If the app is backgrounded at 2000 ms, the 2100 ms call finds the state below STARTED
        // and sets the flag; onResume then calls again and advances.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            pendingSubmit = true
            return
        }
        pendingSubmit = false
        answerAndAdvance("auto")
    }
}
