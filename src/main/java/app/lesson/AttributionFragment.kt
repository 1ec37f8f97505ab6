/*
 * Runs a single-choice onboarding step asking where the user came from, with eight options, the
 * first five shown with an icon. The chosen key is stored in the session, logged as an event and
 * given as the step's answer.
 */
package app.lesson

import com.solnelin.pianocompanionengine.DrawableIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.OnboardingEvents
import onboarding.OptionStepFragment
import onboarding.OptionStepFragment.Option

class AttributionFragment : OptionStepFragment() {
    override val type = 5

    override val key = "attribution"

    private val titleRes = ResourceIdTable.attributionTitle

    private val hintRes = ResourceIdTable.attributionSubtitle

    /**
     * Returned by isMultiSelect, so this step reports itself as single-choice.
     */
    private val enabled = false

    override fun getTitleRes(): Int = titleRes

    override fun getSubtitleRes(): Int = hintRes

    override fun isMultiSelect(): Boolean = enabled

    /**
     * Built anew on every read, resolving each label with getString, so it needs the fragment
     * attached to a context.
     */
    override val options: List<Option>
        get() = listOf(
            Option(
                "google_play",
                getString(ResourceIdTable.attributionGooglePlay),
                iconRes = DrawableIds.googlePlay
            ),
            Option("youtube", getString(ResourceIdTable.attributionYoutube), iconRes = DrawableIds.youtube),
            Option("reddit", getString(ResourceIdTable.attributionReddit), iconRes = DrawableIds.reddit),
            Option("tiktok", getString(ResourceIdTable.attributionTiktok), iconRes = DrawableIds.tiktok),
            Option("meta", getString(ResourceIdTable.attributionMeta), iconRes = DrawableIds.meta),
            Option("friend_teacher", getString(ResourceIdTable.attributionFriendTeacher)),
            Option("ad_other", getString(ResourceIdTable.attributionAdOther)),
            Option("other", getString(ResourceIdTable.attributionOther)),
        )

    /**
     * Expects at least one selected key, since first() throws on an empty list; storing and
     * logging happen before advancing.
     */
    override fun onSelectionDone(selected: List<String>) {
        val attribution = selected.first()
        session.setAttribution(attribution)
        OnboardingEvents.logAttribution(attribution)
        answerAndAdvance(attribution)
    }

    companion object
}
