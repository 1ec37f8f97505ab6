/*
 * Builds the closing onboarding screen on the questionnaire layout: it fills the pill, title and
 * subtitle, then adds one read-only row for each stored interest that passes filterKnownInterests
 * and whose feature FeatureLauncher reports as enabled. Each row gets a label, a where-to-find
 * line and a feature icon, and the first row is marked selected and gets a lead-in line. The
 * continue button needs no selection and only logs a continue answer.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.interestWhereStringRes
import app.onboarding.OnboardingScreenFragment
import app.onboarding.filterKnownInterests
import app.onboarding.interestToChordType
import app.tasks2.FeatureLauncher
import app.tasks2.Feature2
import com.solnelin.pianochords.R
import com.google.android.material.button.MaterialButton

/** Step 26 [plan] — closing recap: lists the selected interests whose features are enabled. */
class PlanStep : OnboardingScreenFragment() {
    override val screenIndex = 26
    override val screenName = "plan"

    // Reuses the questionnaire layout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_questionnaire, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pill = view.findViewById<TextView>(R.id.q_pill)
        pill.setText(R.string.onboarding_welcome_pill)
        pill.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.q_title).setText(R.string.onboarding_plan_h1)
        view.findViewById<TextView>(R.id.q_sub).setText(R.string.onboarding_plan_sub)

        val container = view.findViewById<LinearLayout>(R.id.q_options_container)
        // 28 dp converted to pixels and truncated: at density 1.5 this is 42, at 2.75 it is 77.
        val iconPx = (28 * resources.displayMetrics.density).toInt()
        val inflater = LayoutInflater.from(requireContext())

        // The sub line says where to find each interest; the first row gets
        // the lead-in. Only interests whose feature is enabled are shown.
        val interests = filterKnownInterests(onboardingState.interests)
            .filter { interestToChordType(it)?.let(FeatureLauncher::isEnabled) == true }
        // Rows are added in the filtered order, so index 0 is the first interest that survives
        // both filters.
        interests.forEachIndexed { index, interestKey ->
            val row = inflater.inflate(R.layout.item_onboarding_option, container, false)
            row.isClickable = false  // display only — no tap / tick
            row.isFocusable = false
            row.isSelected = index == 0  // hero accent on the first practice
            // Any key without its own branch here falls back to the pads label.
            row.findViewById<TextView>(R.id.option_label).setText(when (interestKey) {
                "practice_songs" -> R.string.onboarding_int_practice
                "jazz_chords" -> R.string.onboarding_int_jazz
                "scales" -> R.string.onboarding_int_scales
                "songwriting" -> R.string.onboarding_int_songwriting
                "transcribe" -> R.string.onboarding_int_transcribe
                "dictionary" -> R.string.onboarding_int_dictionary
                "reverse_lookup" -> R.string.onboarding_int_reverse
                else -> R.string.onboarding_int_pads  // default
            })
            row.findViewById<TextView>(R.id.option_sub).apply {
                val where = getString(interestWhereStringRes(interestKey))
                // For index 0 the where string is placed inside the onboarding_plan_first format;
                // later rows show it alone.
                text = if (index == 0) getString(R.string.onboarding_plan_first, where) else where
                visibility = View.VISIBLE
            }

            // Show the feature's icon for this interest.
            interestToChordType(interestKey)?.let { feature ->
                row.findViewById<ImageView>(R.id.option_icon).apply {
                    // Some interests show another feature's icon.
                    val iconFeature = when (interestKey) {
                        "jazz_chords" -> Feature2.SYMBOLS
                        "songwriting" -> Feature2.NEW_SONG
                        "reverse_lookup" -> Feature2.PIANO
                        else -> feature
                    }
                    // Because the filter above kept only interests with a non-null feature, this
                    // icon block runs for every row; jazz_chords, songwriting and reverse_lookup
                    // draw another feature's icon at iconPx.
                    setImageDrawable(FeatureLauncher.createIcon(requireContext(), iconFeature, iconPx))
                    visibility = View.VISIBLE
                }
            }
            container.addView(row)
        }

        view.findViewById<MaterialButton>(R.id.q_continue).apply {
            // Enabled and fully opaque at once, since nothing on this screen must be chosen before
            // continuing.
            isEnabled = true; alpha = 1f; setOnClickListener { logAnswer("continue") }
        }
    }
}
