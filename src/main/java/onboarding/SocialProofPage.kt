/*
 * Static onboarding screen at index 6, named "social_proof". It only inflates its layout and wires
 * the continue button.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.onboarding.OnboardingScreenFragment
import com.solnelin.pianochords.R

class SocialProofPage : OnboardingScreenFragment() {

    override val screenIndex = 6
    override val screenName = "social_proof"

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_social_proof, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen collects no choice, so the continue tap is logged with both arguments null.
        view.findViewById<View>(R.id.social_continue).setOnClickListener { logAnswer(null, null) }
    }
}
