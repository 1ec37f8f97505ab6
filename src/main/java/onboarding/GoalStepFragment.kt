/*
 * Goal step: a single-select list of five goals. The chosen key is stored in shared onboarding
 * state and preferences and then logged; the value step later reads that state to pick a
 * recommendation.
 */
package onboarding

import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import com.solnelin.pianochords.R

class GoalStepFragment : OnboardingQuestionnaireFragment() {
    override val screenIndex: Int = 3
    override val screenName: String = "goal"
    override val titleRes: Int = R.string.onboarding_goal_h1
    override val subtitleRes: Int = R.string.onboarding_goal_sub
    override val isMultiSelect: Boolean = false

    override val options: List<OnboardingOption>
        get() = listOf(
            OnboardingOption("write_songs", getString(R.string.onboarding_goal_write_songs)),
            OnboardingOption("play_songs", getString(R.string.onboarding_goal_play_songs)),
            OnboardingOption("theory", getString(R.string.onboarding_goal_theory)),
            OnboardingOption("exam", getString(R.string.onboarding_goal_exam)),
            OnboardingOption("produce", getString(R.string.onboarding_goal_produce)),
        )

    override fun onSelectionChanged(selected: List<String>) {
        // Because the step is single-select, only the first key is kept; first() throws if the
        // list is empty, so callers must pass at least one key.
        val goal = selected.first()
        onboardingState.goal = goal
        onboardingState.prefs.edit().putString("onboarding_v2_goal", goal).apply()
        logAnswer(selectedKey = goal)
    }
}
