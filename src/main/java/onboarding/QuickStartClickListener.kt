/*
 * Handles taps on the two buttons of a ValueStepFragment step, giving click feedback and logging
 * which choice the user made.
 */
package onboarding

import android.view.View
import app.core.ClickFeedback
import app.core.OnboardingTracker

// mode 0 opens the quick start card, any other mode continues
class QuickStartClickListener(
    private val owner: ValueStepFragment,
    private val mode: Int
) : View.OnClickListener {
    /**
     * Mode 0 tracks a quickstart card tap for reverse_lookup before answering quickstart. Other
     * modes give tap feedback and answer continue without any card-tap event.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                ClickFeedback.playClick(v)
                OnboardingTracker.trackCardTapped("quickstart", "reverse_lookup")
                owner.logAnswer("quickstart", null)
            }
            else -> {
                ClickFeedback.playTap(v)
                owner.logAnswer("continue", null)
            }
        }
    }
}
