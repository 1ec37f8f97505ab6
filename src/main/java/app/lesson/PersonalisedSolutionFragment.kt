/*
 * Shows up to four solution cards, each a pair of title and description strings. The pairs come
 * first from the pain points saved in the session. A goal card is added if there is room, and a
 * fixed set of four is used when nothing resolves. Cards are deduplicated by title. Once the cards
 * are built, the continue button completes the screen with "viewed".
 */
package app.lesson

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ResourceIds2
import onboarding.ClickFeedback
import onboarding.OnboardingScreenFragment

/**
 * Screen 8 - builds a tailored stack of solution cards from the user's
 * selected pain points and chosen goal.
 */
class PersonalisedSolutionFragment : OnboardingScreenFragment() {

    override val screenName = "personalised_solution"
    override val screenIndex = 8

    /**
     * Maps a pain-point id to an issue title and its solution text, and returns null for unknown
     * ids so they are skipped. "symbols_scary" reuses the theory_confusing strings, so picking
     * both yields a single card.
     */
    private fun getIssueLabels(painPoint: String): Pair<String, String>? = when (painPoint) {
        "cant_name" -> Pair(
            getString(ResourceIdTable.pain_point_cant_name),
            getString(ResourceIdTable.solution_cant_name)
        )
        "forget" -> Pair(
            getString(ResourceIdTable.pain_point_forget),
            getString(ResourceIdTable.solution_forget)
        )
        "theory_confusing" -> Pair(
            getString(ResourceIdTable.pain_point_theory_confusing),
            getString(ResourceIdTable.solution_theory_confusing)
        )
        "fingering" -> Pair(
            getString(ResourceIdTable.pain_point_fingering),
            getString(ResourceIdTable.solution_fingering)
        )
        "tutorials_differ" -> Pair(
            getString(ResourceIdTable.pain_point_tutorials_differ),
            getString(ResourceIdTable.solution_tutorials_differ)
        )
        "symbols_scary" -> Pair(
            getString(ResourceIdTable.pain_point_theory_confusing),
            getString(ResourceIdTable.solution_theory_confusing)
        )
        "no_time" -> Pair(
            getString(ResourceIdTable.pain_point_no_time),
            getString(ResourceIdTable.solution_no_time)
        )
        else -> null
    }

    /**
     * Returns null for a null or unrecognised goal, which leaves the goal card out.
     */
    private fun getGoalLabels(goal: String?): Pair<String, String>? = when (goal) {
        "theory" -> Pair(getString(ResourceIdTable.goal_theory), getString(ResourceIdTable.solution_goal_theory))
        "write_songs" -> Pair(getString(ResourceIdTable.goal_write_songs), getString(ResourceIdTable.solution_goal_write_songs))
        "play_songs" -> Pair(getString(ResourceIdTable.goal_play_songs), getString(ResourceIdTable.solution_goal_play_songs))
        "exam" -> Pair(getString(ResourceIdTable.goal_exam), getString(ResourceIdTable.solution_goal_exam))
        "produce" -> Pair(getString(ResourceIdTable.goal_produce), getString(ResourceIdTable.solution_goal_produce))
        else -> null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_personalised_solution, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val solutionList = view.findViewById<LinearLayout>(ResourceIds2.solutionList)
        val inflater = LayoutInflater.from(requireContext())

        // Build solution cards: 1 per pain point (up to 4) + goal card
        val items = mutableListOf<Pair<String, String>>()

        // Add solutions for each pain point
        for (painPoint in session.getPainPoints()) {
            // Dedup compares titles only. For example, pain points [theory_confusing,
            // symbols_scary, no_time] with goal "exam" give three cards: theory, no_time and exam.
            getIssueLabels(painPoint)?.let { labels ->
                if (items.none { it.first == labels.first }) {
                    items.add(labels)
                }
            }
            // The check runs after each add, so at most four pain-point cards are kept and any
            // later ids are ignored.
            if (items.size >= 4) break
        }

        // Add goal-based solution if we have room
        if (items.size < 4) {
            // The goal card is also skipped if another card already has the same title.
            getGoalLabels(session.getGoalFact())?.let { goalLabels ->
                if (items.none { it.first == goalLabels.first }) {
                    items.add(goalLabels)
                }
            }
        }

        // Fallback if no items
        if (items.isEmpty()) {
            // Each !! here holds because every key used has a matching branch in the lookup
            // functions above.
            items.add(getIssueLabels("cant_name")!!)
            items.add(getIssueLabels("forget")!!)
            items.add(getIssueLabels("theory_confusing")!!)
            items.add(getGoalLabels("write_songs")!!)
        }

        // Render solution cards
        items.take(4).forEach { (title, description) ->
            val cardView = inflater.inflate(LayoutIds.view_solution_card, solutionList, false)
            cardView.findViewById<TextView>(ResourceIds2.solutionTitle).text = title
            cardView.findViewById<TextView>(ResourceIds2.solutionDescription).text = description
            solutionList.addView(cardView)
        }

        // The screen completes with "viewed" no matter which cards were shown.
        view.findViewById<View>(ResourceIds2.continueSolutionBtn).setOnClickListener { v ->
            ClickFeedback.continueClicked(v)
            completeScreen("viewed")
        }
    }
}
