/*
 * Single-select questionnaire screen at index 2, named "skill_level", shown with the welcome pill
 * text and offering four skill levels. Selecting a level stores its key in the shared onboarding
 * state, persists it under "onboarding_v2_skill_level", and logs it as the answer.
 */
package onboarding

import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import com.solnelin.pianochords.R

class SkillLevelPage : OnboardingQuestionnaireFragment() {

    override val titleRes = R.string.onboarding_skill_h1
    override val subtitleRes = R.string.onboarding_skill_sub
    override val pillTextResId = R.string.onboarding_welcome_pill
    override val isMultiSelect = false
    override val screenIndex = 2
    override val screenName = "skill_level"

    /**
     * The first argument of each option is the key that gets stored and logged; the other two are
     * localized text rebuilt on every read.
     */
    override val options: List<OnboardingOption> get() = listOf(
        OnboardingOption("just_starting", getString(R.string.onboarding_skill_just_starting), getString(R.string.onboarding_skill_just_starting_sub)),
        OnboardingOption("know_a_few", getString(R.string.onboarding_skill_know_a_few), getString(R.string.onboarding_skill_know_a_few_sub)),
        OnboardingOption("comfortable_reading", getString(R.string.onboarding_skill_comfortable), getString(R.string.onboarding_skill_comfortable_sub)),
        OnboardingOption("advanced", getString(R.string.onboarding_skill_advanced), getString(R.string.onboarding_skill_advanced_sub))
    )

    override fun onSelectionChanged(selected: List<String>) {
        // first() throws on an empty selection, so at least one key must be passed.
        val level = selected.first()
        onboardingState.skillLevel = level
        onboardingState.prefs.edit().putString("onboarding_v2_skill_level", level).apply()
        logAnswer(level, null)
    }
}
