/*
 * Builds a screen of pain-to-fix rows from the stored answers. onViewCreated collects pairs of
 * strings, pain points first and then the goal, keeps at most four, drops any pair whose pain text
 * is already present, and falls back to four fixed pairs when nothing matched; each pair is then
 * inflated into a row. findPainSolution and findGoalSolution map answer keys to string pairs and
 * return null for unknown keys.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.onboarding.OnboardingScreenFragment
import com.solnelin.pianochords.R

/** Solution-pairing step. No selection — just shows pain→fix rows. */
class SolutionStep : OnboardingScreenFragment() {
    override val screenIndex = 8
    override val screenName = "personalised_solution"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_solution, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val solutionRows = view.findViewById<LinearLayout>(R.id.solution_rows)
        // Holds the stored pain-point keys, in their stored order.
        val interestKeys = onboardingState.painPoints
        val inflater = LayoutInflater.from(requireContext())

        // Show up to 4 rows: pain points first, then the goal
        val rows = mutableListOf<Pair<String, String>>()

        // Add pain-point rows first (up to 4 total)
        for (key in interestKeys) {
            val row = findPainSolution(key)
            // Duplicates are judged by pain text, so symbols_scary and theory_confusing, which
            // share the theory text, give one row: keys [symbols_scary, theory_confusing, forget]
            // yield two rows.
            if (row != null && !rows.any { it.first == row.first }) rows.add(row)
            // Stopping at four means the goal row below is then skipped.
            if (rows.size >= 4) break
        }
        // Fill remaining slots with goal rows
        if (rows.size < 4) {
            // The goal is tried only once, so at most one goal row is added; a null or unmatched
            // goal adds nothing.
            val goal = findGoalSolution(onboardingState.goal)
            if (goal != null && !rows.any { it.first == goal.first }) rows.add(goal)
        }
        // Last resort defaults if no row was found
        if (rows.isEmpty()) {
            // Reached only when neither the pains nor the goal matched; all four keys have
            // branches in the lookups, so these !! calls do not throw.
            rows.add(findPainSolution("cant_name")!!)
            rows.add(findPainSolution("forget")!!)
            rows.add(findPainSolution("theory_confusing")!!)
            rows.add(findGoalSolution("write_songs")!!)
        }

        // By the rules above, the list already holds at most four pairs; each becomes one inflated
        // row, in list order.
        for ((pain, fix) in rows.take(4)) {
            val row = inflater.inflate(R.layout.item_onboarding_solution_row, solutionRows, false)
            row.findViewById<TextView>(R.id.row_pain).text = pain
            row.findViewById<TextView>(R.id.row_solution).text = fix
            solutionRows.addView(row)
        }

        view.findViewById<View>(R.id.solution_continue).setOnClickListener {
            logAnswer("continue")
        }
    }

    private fun findPainSolution(key: String): Pair<String, String>? = when (key) {
        "cant_name"        -> getString(R.string.onboarding_pains_cant_name)     to getString(R.string.onboarding_solution_fix_cant_name)
        "fingering"        -> getString(R.string.onboarding_pains_fingering)     to getString(R.string.onboarding_solution_fix_fingering)
        "theory_confusing" -> getString(R.string.onboarding_pains_theory)        to getString(R.string.onboarding_solution_fix_theory)
        "symbols_scary"    -> getString(R.string.onboarding_pains_theory)        to getString(R.string.onboarding_solution_fix_theory)
        "forget"           -> getString(R.string.onboarding_pains_forget)        to getString(R.string.onboarding_solution_fix_forget)
        "tutorials_differ" -> getString(R.string.onboarding_pains_tutorials)     to getString(R.string.onboarding_solution_fix_tutorials)
        "no_time"          -> getString(R.string.onboarding_pains_no_time)       to getString(R.string.onboarding_solution_fix_no_time)
        else               -> null
    }

    /**
     * Takes a nullable key because the goal may be unset; null falls through to the else branch.
     */
    private fun findGoalSolution(key: String?): Pair<String, String>? = when (key) {
        "theory"     -> getString(R.string.onboarding_goal_theory)         to getString(R.string.onboarding_solution_fix_goal_theory)
        "exam"       -> getString(R.string.onboarding_goal_exam)           to getString(R.string.onboarding_solution_fix_exam)
        "produce"    -> getString(R.string.onboarding_goal_produce)        to getString(R.string.onboarding_solution_fix_produce)
        "write_songs"-> getString(R.string.onboarding_goal_write_songs)    to getString(R.string.onboarding_solution_fix_write_songs)
        "play_songs" -> getString(R.string.onboarding_goal_play_songs)     to getString(R.string.onboarding_solution_fix_play_songs)
        else         -> null
    }
}
