/*
 * Shows a fixed social-proof layout whose only handled control is the continue button. Tapping it
 * plays click feedback and then advances with the answer "viewed".
 */
package app.lesson

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ViewIds
import onboarding.ClickFeedback
import onboarding.OnboardingScreenFragment

/** Social proof screen. */
class SocialProofStepFragment : OnboardingScreenFragment() {
    override val screenIndex = 6
    override val screenName: String = "social_proof"
    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragmentSocialProof, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(ViewIds.continueButton).setOnClickListener { btn ->
            ClickFeedback.perform(btn)
            answerAndAdvance(answer = "viewed")
        }
    }
}
