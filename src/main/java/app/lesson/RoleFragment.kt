/*
 * Runs a single-choice onboarding step asking the user's role, offering seven options that each
 * pair a label with a description string. The selected key is saved in the session and given as
 * the step's answer; no event is logged here.
 */
package app.lesson

import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.OptionStepFragment
import onboarding.OptionStepFragment.Option

class RoleFragment : OptionStepFragment() {
    override val type = 16

    override val key = "role"

    private val titleRes = ResourceIdTable.roleTitle

    private val hintRes = ResourceIdTable.roleSubtitle

    /**
     * Fed to isMultiSelect, which therefore reports the step as single-choice.
     */
    private val enabled = false

    override fun getTitleRes(): Int = titleRes

    override fun getSubtitleRes(): Int = hintRes

    override fun isMultiSelect(): Boolean = enabled

    /**
     * Recomputed on each read, fetching fourteen strings through getString, so the fragment must
     * be attached to a context when it is read.
     */
    override val options: List<Option>
        get() = listOf(
            Option(
                "student",
                getString(ResourceIdTable.roleStudent),
                getString(ResourceIdTable.roleStudentDescription)
            ),
            Option(
                "self_taught",
                getString(ResourceIdTable.roleSelfTaught),
                getString(ResourceIdTable.roleSelfTaughtDescription)
            ),
            Option(
                "songwriter",
                getString(ResourceIdTable.roleSongwriter),
                getString(ResourceIdTable.roleSongwriterDescription)
            ),
            Option(
                "producer",
                getString(ResourceIdTable.roleProducer),
                getString(ResourceIdTable.roleProducerDescription)
            ),
            Option(
                "performer",
                getString(ResourceIdTable.rolePerformer),
                getString(ResourceIdTable.rolePerformerDescription)
            ),
            Option(
                "teacher",
                getString(ResourceIdTable.roleTeacher),
                getString(ResourceIdTable.roleTeacherDescription)
            ),
            Option(
                "parent",
                getString(ResourceIdTable.roleParent),
                getString(ResourceIdTable.roleParentDescription)
            )
        )

    /**
     * Takes only the first key; an empty list would make first() throw before the session is
     * updated.
     */
    override fun onSelectionDone(selected: List<String>) {
        val role = selected.first()
        session.setRole(role)
        answerAndAdvance(role)
    }
}
