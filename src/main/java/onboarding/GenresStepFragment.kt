/*
 * Genre step of the onboarding questionnaire: a multi-select list of twelve genres that needs at
 * least two picks. On each change, the stable keys of the picks are stored in shared onboarding
 * state and in preferences. After storing them, it reapplies the chord-symbol style, refreshes
 * every chord-of-the-day entry through the hosting activity, and then logs the answer.
 */
package onboarding

import app.core.ChordOfTheDayCache
import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import app.onboarding.joinKeys
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity

class GenresStepFragment : OnboardingQuestionnaireFragment() {
    override val screenIndex: Int = 18
    override val screenName: String = "genres"
    override val titleRes: Int = R.string.onboarding_genre_h1
    override val subtitleRes: Int = R.string.onboarding_multi_sub
    override val isMultiSelect: Boolean = true
    override val minSelection: Int = 2

    /**
     * The list is built anew on each read because getString needs the fragment attached to a
     * context; the keys stay fixed while the labels follow the locale.
     */
    override val options: List<OnboardingOption>
        get() = listOf(
            OnboardingOption("pop", getString(R.string.onboarding_genre_pop)),
            OnboardingOption("classical", getString(R.string.onboarding_genre_classical)),
            OnboardingOption("jazz", getString(R.string.onboarding_genre_jazz)),
            OnboardingOption("rock", getString(R.string.onboarding_genre_rock)),
            OnboardingOption("rnb_soul", getString(R.string.onboarding_genre_rnb)),
            OnboardingOption("gospel_worship", getString(R.string.onboarding_genre_worship)),
            OnboardingOption("film_game", getString(R.string.onboarding_genre_film)),
            OnboardingOption("electronic", getString(R.string.onboarding_genre_electronic)),
            OnboardingOption("hip_hop", getString(R.string.onboarding_genre_hiphop)),
            OnboardingOption("folk_country", getString(R.string.onboarding_genre_folk)),
            OnboardingOption("latin", getString(R.string.onboarding_genre_latin)),
            OnboardingOption("other", getString(R.string.onboarding_opt_other)),
        )

    override fun onSelectionChanged(selected: List<String>) {
        onboardingState.genres = selected
        // The keys are joined into one string; apply() updates memory at once and writes to disk
        // in the background.
        onboardingState.prefs.edit().putString(
            "onboarding_v2_genres",
            joinKeys(selected)
        ).apply()
        val onboardingActivity: OnboardingActivity = onboardingState.context
        // These two calls run only after the genres are stored, and they run on every change, not
        // just when the user leaves the step.
        AppSettings.instance.applyChordSymbolStyle(onboardingActivity)
        ChordOfTheDayCache.refreshAll(onboardingActivity)
        logAnswer(selectedKeys = selected)
    }
}
