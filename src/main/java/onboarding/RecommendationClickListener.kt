/*
 * Handles taps on the progression and dictionary cards of one recommendation. It tracks which card
 * was tapped, with the matching id from rec, and logs the choice through
 * ValueStepFragment.logAnswer.
 */
package onboarding

import android.view.View
import app.core.ClickFeedback
import app.core.OnboardingTracker
import app.onboarding.Recommendation

// mode 0 opens the progression card, any other mode the dictionary card
class RecommendationClickListener(
    private val rec: Recommendation,
    private val owner: ValueStepFragment,
    private val mode: Int
) : View.OnClickListener {
    /**
     * Both branches give the same click feedback. They differ only in the card name, the id taken
     * from rec (progressionId or chordSetId), and the answer passed to logAnswer.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                ClickFeedback.playClick(v)
                OnboardingTracker.trackCardTapped("progression", rec.progressionId)
                owner.logAnswer("progression", null)
            }
            else -> {
                ClickFeedback.playClick(v)
                OnboardingTracker.trackCardTapped("dictionary", rec.chordSetId)
                owner.logAnswer("dictionary", null)
            }
        }
    }
}
