/*
 * Single-select questionnaire screen at index 16, named "role", offering seven roles. Each option
 * pairs a stable key with a localized label and sublabel. On a selection change the chosen key is
 * copied into the shared onboarding state, persisted to preferences under "onboarding_v2_role",
 * and logged as the screen's answer.
 */
package onboarding

import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import com.solnelin.pianochords.R

class RoleOnboardingPage : OnboardingQuestionnaireFragment() {

    override val titleRes = R.string.onboarding_role_h1
    override val subtitleRes = R.string.onboarding_role_sub
    override val isMultiSelect = false
    override val screenIndex = 16
    override val screenName = "role"

    /**
     * This is a getter, so the list and its getString calls are rebuilt on every read; these need
     * the fragment to be attached to a context.
     */
    override val options: List<OnboardingOption> get() = listOf(
        OnboardingOption("student", getString(R.string.onboarding_role_student), getString(R.string.onboarding_role_student_sub)),
        OnboardingOption("self_taught", getString(R.string.onboarding_role_self_taught), getString(R.string.onboarding_role_self_taught_sub)),
        OnboardingOption("songwriter", getString(R.string.onboarding_role_songwriter), getString(R.string.onboarding_role_songwriter_sub)),
        OnboardingOption("producer", getString(R.string.onboarding_role_producer), getString(R.string.onboarding_role_producer_sub)),
        OnboardingOption("performer", getString(R.string.onboarding_role_performer), getString(R.string.onboarding_role_performer_sub)),
        OnboardingOption("teacher", getString(R.string.onboarding_role_teacher), getString(R.string.onboarding_role_teacher_sub)),
        OnboardingOption("parent", getString(R.string.onboarding_role_parent), getString(R.string.onboarding_role_parent_sub))
    )

    override fun onSelectionChanged(selected: List<String>) {
        // first() throws on an empty list, so this expects at least one selected key.
        val role = selected.first()
        onboardingState.role = role
        // The stored value is the option key, such as "self_taught", not the localized label.
        // apply() writes the edit without blocking the caller.
        onboardingState.prefs.edit().putString("onboarding_v2_role", role).apply()
        logAnswer(role, null)
    }
}
