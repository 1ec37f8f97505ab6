/*
 * Asks how the user found the app, as a single-choice questionnaire screen at position 5. When the
 * choice changes, the chosen key is stored in the shared onboarding state and in preferences, an
 * attribution event with install-referrer fields is sent, and the answer is passed to logAnswer.
 */
package onboarding

import app.core.OnboardingTracker
import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import com.solnelin.pianochords.R
import com.taldavia.nexus.NexusClient

class AttributionStep : OnboardingQuestionnaireFragment() {
    override val screenIndex = 5
    override val screenName = "attribution"
    override val titleRes = R.string.onboarding_attr_h1
    override val subtitleRes = R.string.onboarding_attr_sub

    /**
     * A getter, so the list and its getString labels are rebuilt on every read and need an
     * attached fragment. The first five options carry icons and the last three show text only.
     */
    override val options get() = listOf(
        OnboardingOption(
            key = "google_play",
            label = getString(R.string.onboarding_attr_google_play),
            iconRes = R.drawable.ic_onb_google_play,
        ),
        OnboardingOption(
            key = "youtube",
            label = getString(R.string.onboarding_attr_youtube),
            iconRes = R.drawable.ic_onb_youtube,
        ),
        OnboardingOption(
            key = "reddit",
            label = getString(R.string.onboarding_attr_reddit),
            iconRes = R.drawable.ic_onb_reddit,
        ),
        OnboardingOption(
            key = "tiktok",
            label = getString(R.string.onboarding_attr_tiktok),
            iconRes = R.drawable.ic_onb_tiktok,
        ),
        OnboardingOption(
            key = "meta",
            label = getString(R.string.onboarding_attr_meta),
            iconRes = R.drawable.ic_onb_facebook,
        ),
        OnboardingOption("friend_teacher", getString(R.string.onboarding_attr_friend_teacher)),
        OnboardingOption("ad_other", getString(R.string.onboarding_attr_ad_other)),
        OnboardingOption("other", getString(R.string.onboarding_attr_other)),
    )

    override val isMultiSelect = false

    override fun onSelectionChanged(selected: List<String>) {
        // first() throws on an empty list, so this relies on the callback always getting at least
        // one key, as single-select implies.
        val value = selected.first()
        onboardingState.attribution = value
        // apply() writes to disk in the background, so a read right after this sees the new value
        // in memory.
        onboardingState.prefs.edit().putString("onboarding_v2_attribution", value).apply()

        // Attribution event carrying the install-referrer payload and base params.
        OnboardingTracker.track(
            "Onboarding.Attribution",
            OnboardingTracker.baseParams().apply {
                put("source", value)
                // A missing referrer becomes an empty string, so the event always carries both
                // referrer keys.
                put("install_referrer", NexusClient.getInstallReferrerRaw() ?: "")
                put("referrer_source", NexusClient.getInstallReferrerUtmSource() ?: "")
            }
        )
        logAnswer(value, null)
    }
}
