/*
 * Defines the single-select skill level step. Four options with fixed ids and localized texts feed
 * the shared option step, and the chosen id is saved to the onboarding session and reported as
 * this screen's answer.
 */
package app.lesson

import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.OptionStepFragment

/**
 * Single-select step where the user tells the app their skill level.
 */
class OnboardingSkillFragment : OptionStepFragment() {

    override val screenIndex: Int = 2
    override val screenName: String = "skill_level"
    override val titleRes: Int = ResourceIdTable.skillLevelTitle
    override val subtitleRes: Int = ResourceIdTable.skillLevelSubtitle
    override val headerRes: Int = ResourceIdTable.skillLevelHeader

    /**
     * With single select, selected should hold exactly one id; first() throws on an empty list.
     */
    override val isMultiSelect = false

    /**
     * This is a getter, so the list and its getString calls are rebuilt on every read and require
     * the fragment to be attached to a context.
     */
    override val options: List<Option> get() = listOf(
        Option(
            id = "just_starting",
            title = getString(ResourceIdTable.skillJustStartingTitle),
            subtitle = getString(ResourceIdTable.skillJustStartingSubtitle)
        ),
        Option(
            id = "know_a_few",
            title = getString(ResourceIdTable.skillKnowAFewTitle),
            subtitle = getString(ResourceIdTable.skillKnowAFewSubtitle)
        ),
        Option(
            id = "comfortable_reading",
            title = getString(ResourceIdTable.skillComfortableReadingTitle),
            subtitle = getString(ResourceIdTable.skillComfortableReadingSubtitle)
        ),
        Option(
            id = "advanced",
            title = getString(ResourceIdTable.skillAdvancedTitle),
            subtitle = getString(ResourceIdTable.skillAdvancedSubtitle)
        )
    )

    override fun onSelectionDone(selected: List<String>) {
        val choice = selected.first()
        // The id is saved and sent rather than the localized title, so the stored answer is the
        // same in every language.
        session.saveSelection(choice)
        answerAndAdvance(choice)
    }
}
