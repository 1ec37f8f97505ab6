/*
 * Instruments step: a multi-select list of ten instruments that needs at least two picks. On every
 * change, the keys are stored in shared onboarding state, saved to preferences as one joined
 * string and logged.
 */
package onboarding

import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import app.onboarding.joinKeys
import com.solnelin.pianochords.R

class InstrumentsStepFragment : OnboardingQuestionnaireFragment() {
    override val screenIndex: Int = 17
    override val screenName: String = "instruments"
    override val titleRes: Int = R.string.onboarding_instr_h1
    override val subtitleRes: Int = R.string.onboarding_multi_sub
    override val isMultiSelect: Boolean = true
    override val minSelection: Int = 2

    /**
     * This holds the same text as the key of the last option.
     */
    override val secondaryText: String = "none"

    /**
     * Keys such as "digital_piano" are what get persisted; the labels are resolved from resources
     * on each read.
     */
    override val options: List<OnboardingOption>
        get() = listOf(
            OnboardingOption("piano", getString(R.string.onboarding_instr_piano)),
            OnboardingOption("digital_piano", getString(R.string.onboarding_instr_digital)),
            OnboardingOption("midi_controller", getString(R.string.onboarding_instr_midi)),
            OnboardingOption("guitar", getString(R.string.onboarding_instr_guitar)),
            OnboardingOption("ukulele", getString(R.string.onboarding_instr_ukulele)),
            OnboardingOption("bass", getString(R.string.onboarding_instr_bass)),
            OnboardingOption("voice", getString(R.string.onboarding_instr_voice)),
            OnboardingOption("daw", getString(R.string.onboarding_instr_daw)),
            OnboardingOption("other", getString(R.string.onboarding_opt_other)),
            OnboardingOption("none", getString(R.string.onboarding_instr_none)),
        )

    /**
     * Unlike the genres step, nothing else is refreshed here, and the list is stored exactly as
     * given, including "none" if it is picked alongside other instruments.
     */
    override fun onSelectionChanged(selected: List<String>) {
        onboardingState.instruments = selected
        onboardingState.prefs.edit().putString(
            "onboarding_v2_instruments",
            joinKeys(selected)
        ).apply()
        logAnswer(selectedKeys = selected)
    }
}
