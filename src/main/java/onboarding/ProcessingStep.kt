/*
 * Shows a timed processing screen. onViewCreated posts two subtitle changes and a final advance on
 * a main-thread Handler. advanceIfStarted either logs the auto answer or, when the fragment is
 * below STARTED, sets resumePending so that onResume retries it.
 */
package onboarding

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.onboarding.OnboardingScreenFragment
import com.solnelin.pianochords.R

/** Step 11 — brief loading moment between personalisation and reveal. Finishes after ~2.1s; if not started by then, it finishes on resume. */
class ProcessingStep : OnboardingScreenFragment() {
    override val screenIndex = 11
    override val screenName = "processing"

    /**
     * SubtitleUpdater reads entries 1 and 2 of this array.
     */
    val processingSubtitleResIds = intArrayOf(
        R.string.onboarding_processing_sub_1,
        R.string.onboarding_processing_sub_2,
        R.string.onboarding_processing_sub_3,
    )

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set only when the 2100 post fired while the fragment was below STARTED; cleared once the
     * advance goes through.
     */
    private var resumePending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_processing, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val subView = view.findViewById<TextView>(R.id.processing_sub)

        // Cycle through subtitle messages at 700ms, 1400ms
        handler.postDelayed(SubtitleUpdater(this, subView, 0), 700L)
        handler.postDelayed(SubtitleUpdater(this, subView, 1), 1400L)

        // Finish at 2100ms
        handler.postDelayed({ advanceIfStarted() }, 2100L)
    }

    fun advanceIfStarted() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            resumePending = true
            return
        }
        resumePending = false
        logAnswer("auto", null)
    }

    override fun onResume() {
        super.onResume()
        if (resumePending) advanceIfStarted()
    }

    override fun onDestroyView() {
        // Drops every pending post, so if the view goes away before 2100, neither the remaining
        // subtitle updates nor the advance run.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
