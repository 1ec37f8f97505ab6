/*
 * Offers five goals with single selection. On completion, it saves the chosen key to the session
 * and records it as the step's answer.
 */
package app.lesson

import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.OptionStepFragment

/** Goal — single-select option list. */
class GoalStepFragment : OptionStepFragment() {
    override val screenIndex = 3
    override val screenName: String = "goal"
    override val titleRes = ResourceIdTable.goalTitle
    override val subtitleRes = ResourceIdTable.goalSubtitle
    override val isMultiSelect = false
    override val options: List<Option> get() = listOf(
        Option("write_songs", getString(ResourceIdTable.goalWriteSongs)),
        Option("play_songs", getString(ResourceIdTable.goalPlaySongs)),
        Option("theory", getString(ResourceIdTable.goalTheory)),
        Option("exam", getString(ResourceIdTable.goalExam)),
        Option("produce", getString(ResourceIdTable.goalProduce))
    )
    override fun onSelectionDone(selected: List<Any>) {
        // Expects a non-empty list whose first item is a String: an empty list throws
        // NoSuchElementException and any other type throws ClassCastException.
        val goal = selected.first() as String
        session.setGoal(goal)
        answerAndAdvance(answer = goal)
    }
}
