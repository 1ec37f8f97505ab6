/*
 * Defines the multi-select onboarding question about what gets in the way, offering seven keyed
 * options and saving every change of selection.
 */
package onboarding

import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import com.solnelin.pianochords.R

/** Step 4 — what gets in the way. */
class PainPointsStep : OnboardingQuestionnaireFragment() {
    override val screenIndex = 4
    override val screenName = "pain_points"
    val isOptionalStep = true
    override val maxSelections = 0
    override val isMultiSelect = true

    override val titleRes = R.string.onboarding_pains_h1
    override val subtitleRes = R.string.onboarding_pains_sub

    /**
     * A getter rather than a stored list, so the options and their strings are rebuilt from
     * resources on every read.
     */
    override val options: List<OnboardingOption> get() = arrayListOf(
        OnboardingOption("forget", getString(R.string.onboarding_pains_forget)),
        OnboardingOption("cant_name", getString(R.string.onboarding_pains_cant_name)),
        OnboardingOption("theory_confusing", getString(R.string.onboarding_pains_theory)),
        OnboardingOption("fingering", getString(R.string.onboarding_pains_fingering)),
        OnboardingOption("tutorials_differ", getString(R.string.onboarding_pains_tutorials)),
        OnboardingOption("no_time", getString(R.string.onboarding_pains_no_time)),
        // Reuses the second card's text, with surrounding whitespace and quote
        // marks removed, behind a "😰" prefix.
        OnboardingOption("symbols_scary", "😰  " + getString(R.string.onboarding_tinder_card_2).trim()
            .trim('"', '\u201c', '\u201d', '\u201e', '\u00ab', '\u00bb', '\u300c', '\u300d'))
    )

    /**
     * Receives the whole current selection each time; the same keys, including symbols_scary, are
     * the ones findPainSolution in SolutionStep matches.
     */
    override fun onSelectionChanged(selected: List<String>) {
        onboardingState.setPainPoints(selected)
        logAnswer(null, selected)
    }
}
