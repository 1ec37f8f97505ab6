/*
 * Shows a recommendation built from the level and goal facts stored in the session. It fills a
 * headline and progression and chord-set cards, wires every card and button, and logs events along
 * the way. Each of the three cards logs recommendationOpened and then completes the screen with
 * its own result string. The continue button completes the screen without that log. Share opens
 * the system chooser and leaves the screen open.
 */
package app.lesson

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ResourceIds2
import onboarding.ChordRepository
import onboarding.ClickFeedback
import onboarding.OnboardingEvents
import onboarding.OnboardingScreenFragment
import onboarding.ProgressionRecommender

/**
 * Screen 13 - Value Delivery.
 *
 * Shows a recommendation derived from the user's earlier answers (level + goal):
 * a progression, a matching chord set and the quickstart/reverse-lookup shortcut.
 *
 * The screen also:
 *   - tracks which recommendation was opened on tap
 *   - shows a Share button that opens the Android share sheet with a short text summary
 */
class ValueDeliveryFragment : OnboardingScreenFragment() {

    override val screenName = "value_delivery"
    override val screenIndex = 13

    /**
     * A null or unknown goal falls back to the write_songs title, so the headline always has a
     * goal phrase.
     */
    private fun getGoalTitle(goal: String?): String = when (goal) {
        "theory" -> getString(ResourceIdTable.value_goal_theory)
        "produce" -> getString(ResourceIdTable.value_goal_produce)
        "exam" -> getString(ResourceIdTable.value_goal_exam)
        "write_songs" -> getString(ResourceIdTable.value_goal_write_songs)
        "play_songs" -> getString(ResourceIdTable.value_goal_play_songs)
        else -> getString(ResourceIdTable.value_goal_write_songs)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragment_value_delivery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recommend receives the same level and goal facts that the logged event and the headline
        // use below.
        val rec = ProgressionRecommender.recommend(
            levelFact = session.getLevelFact(),
            goalFact = session.getGoalFact()
        )
        // The shown event is logged from onViewCreated, so each time the view is recreated it is
        // logged again.
        OnboardingEvents.recommendationShown(
            progressionId = rec.progressionId,
            chordSetId = rec.chordSetId,
            levelFact = session.getLevelFact(),
            goalFact = session.getGoalFact()
        )

        val goalTitle = getGoalTitle(session.getGoalFact())
        val levelTitle = getLevelLabel(session.getLevelFact())

        // Headline built from the user's goal and level.
        view.findViewById<TextView>(ResourceIds2.goalSelectionTitle).text =
            getString(ResourceIdTable.value_delivery_headline, goalTitle, levelTitle)

        val cardProgression = view.findViewById<View>(ResourceIds2.goalCardProgression)
        val cardChordSet = view.findViewById<View>(ResourceIds2.goalCardChordSet)
        val cardQuickstart = view.findViewById<View>(ResourceIds2.goalCardQuickstart)
        val continueGoalBtn = view.findViewById<View>(ResourceIds2.continueGoalBtn)

        view.findViewById<TextView>(ResourceIds2.progressionTitle).text = rec.progressionLabel
        view.findViewById<TextView>(ResourceIds2.progressionSubtitle).text = rec.progressionFamousIn

        // Chord set name resolved against the chord database.
        val chordSetLabel = ChordRepository.chordSetName(
            AppContainer.instance.chordDatabase, rec.chordSetKey
        )
        // chordSetLabel is captured here and reused by the share button's text.
        view.findViewById<TextView>(ResourceIds2.chordSetTitle).text = chordSetLabel

        // Each card sends a type and an id to recommendationOpened and then passes the same type
        // as its completion result.
        cardProgression.setOnClickListener { v ->
            ClickFeedback.optionClicked(v)
            OnboardingEvents.recommendationOpened("progression", rec.progressionId)
            completeScreen("progression")
        }
        cardChordSet.setOnClickListener { v ->
            ClickFeedback.optionClicked(v)
            OnboardingEvents.recommendationOpened("dictionary", rec.chordSetId)
            completeScreen("dictionary")
        }
        cardQuickstart.setOnClickListener { v ->
            ClickFeedback.optionClicked(v)
            // Quickstart has no recommended id, so it always logs the fixed id "reverse_lookup".
            OnboardingEvents.recommendationOpened("quickstart", "reverse_lookup")
            completeScreen("quickstart")
        }
        // Continue completes the screen with "continue" and does not log recommendationOpened.
        continueGoalBtn.setOnClickListener { v ->
            ClickFeedback.continueClicked(v)
            completeScreen("continue")
        }

        // Sharing never calls completeScreen, so the user stays on this screen afterwards.
        view.findViewById<View>(ResourceIds2.shareRecommendationBtn).setOnClickListener { v ->
            ClickFeedback.optionClicked(v)
            shareResult(rec.progressionLabel, chordSetLabel)
        }
    }

    /**
     * Sends a plain-text ACTION_SEND with a subject and a text made from the progression and
     * chord-set labels. The intent is wrapped in a chooser so that the user picks the target app.
     */
    private fun shareResult(progressionLabel: String, chordSetLabel: String) {
        val shareText = getString(ResourceIdTable.share_recommendation_text, progressionLabel, chordSetLabel)

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, getString(ResourceIdTable.share_recommendation_subject))
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        startActivity(Intent.createChooser(intent, getString(ResourceIdTable.share_recommendation_chooser_title)))
        // Recorded as soon as the chooser opens; the outcome of the share itself isn't observed.
        OnboardingEvents.shareLaunched(null)
    }

    /**
     * A null or unknown level falls back to the just_starting label, matching the goal fallback
     * above.
     */
    private fun getLevelLabel(levelFact: String?): String = when (levelFact) {
        "just_starting" -> getString(ResourceIdTable.value_level_just_starting)
        "know_a_few" -> getString(ResourceIdTable.value_level_know_a_few)
        "comfortable_reading" -> getString(ResourceIdTable.value_level_comfortable_reading)
        "advanced" -> getString(ResourceIdTable.value_level_advanced)
        else -> getString(ResourceIdTable.value_level_just_starting)
    }
}
