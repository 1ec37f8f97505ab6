/*
 * Shows the plan screen: fixed headings, one row for each chosen interest that maps to an
 * available home section, and a button that continues the flow. The session's interests go through
 * InterestCatalog.filterKnown, and an interest is then kept only if toHomeSection returns a
 * section that FeatureAvailability reports as available. The kept rows are inflated in order from
 * item_interest, with title and description resources taken from the companion lookups. Only the
 * first kept row is selected, and its description is wrapped in the lead-item string. The row icon
 * comes from mapCategory, which can replace the catalog's section for a few ids.
 */
package app.lesson

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solnelin.pianocompanionengine.R
import com.solnelin.pianocompanionengine.home.HomeSection
import com.google.android.material.button.MaterialButton
import app.home.FeatureAvailability
import onboarding.ClickFeedback
import onboarding.InterestCatalog
import onboarding.OnboardingScreenFragment

/**
 * The plan screen. It lists the user's picked interests whose home section is available,
 * with the first one marked as the lead item.
 */
class PlanFragment : OnboardingScreenFragment() {

    override val screenIndex: Int = 26

    override val screenName: String = "plan"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_plan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.onboarding_title).apply {
            setText(R.string.plan_heading)
            visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.plan_title).setText(R.string.plan_title)
        view.findViewById<TextView>(R.id.plan_subtitle).setText(R.string.plan_subtitle)

        val itemsContainer = view.findViewById<LinearLayout>(R.id.plan_interests)
        // Converts 28 dp to pixels, and toInt truncates the result: at density 1.5 this gives 42,
        // and at density 2.0 it gives 56.
        val iconSize = resources.displayMetrics.density.times(28).toInt()
        val inflater = LayoutInflater.from(requireContext())
        // Only interests that map to an available home section are listed.
        InterestCatalog.filterKnown(session.interests).filter { id ->
            val section = InterestCatalog.toHomeSection(id)
            // The null check comes first, so isAvailable only ever receives a non-null section.
            section != null && FeatureAvailability.isAvailable(section)
        }.forEachIndexed { index, interestId ->
            val row = inflater.inflate(
                R.layout.item_interest,
                itemsContainer,
                false,
            )
            // Rows are for display only. The index counts rows that passed the filter, so the lead
            // is the first available interest, which need not be the first one picked.
            row.isClickable = false
            row.isFocusable = false
            row.isSelected = index == 0
            row.findViewById<TextView>(R.id.interest_item_title).setText(getTitleRes(interestId))
            row.findViewById<TextView>(R.id.interest_item_description).apply {
                // The lead row passes its plain description as the argument of
                // plan_lead_interest_item. Every other row shows the plain description.
                text = if (index == 0) {
                    getString(R.string.plan_lead_interest_item, getString(getDescriptionRes(interestId)))
                } else {
                    getString(getDescriptionRes(interestId))
                }
                visibility = View.VISIBLE
            }
            // This repeats the lookup made in the filter. When it returns null, the icon view
            // keeps the visibility set in the layout.
            val homeSection = InterestCatalog.toHomeSection(interestId)
            if (homeSection != null) {
                row.findViewById<ImageView>(R.id.interest_item_icon).apply {
                    setImageDrawable(
                        FeatureAvailability.getIcon(
                            requireContext(),
                            mapCategory(interestId, homeSection),
                            iconSize,
                        )
                    )
                    visibility = View.VISIBLE
                }
            }
            itemsContainer.addView(row)
        }

        // The button is made enabled and fully opaque with no conditions, because this screen asks
        // for no input before moving on.
        view.findViewById<MaterialButton>(R.id.plan_action).apply {
            isEnabled = true
            alpha = 1f
            setOnClickListener { v ->
                ClickFeedback.perform(v)
                // A tap gives click feedback, records the answer "viewed" and moves on.
                answerAndAdvance("viewed")
            }
        }
    }

    /**
     * Affects only which icon is drawn, not which rows appear. For example, "songwriting" always
     * gets the NEW_SONG icon, whatever section the catalog gives it; any other id keeps the
     * catalog's section.
     */
    private fun mapCategory(id: String, fallback: HomeSection): HomeSection {
        return when (id) {
            "songwriting" -> HomeSection.NEW_SONG
            "jazz_chords" -> HomeSection.SYMBOLS
            "reverse_lookup" -> HomeSection.PIANO
            else -> fallback
        }
    }

    companion object {

        /**
         * Maps an interest id to its title string. Any id not listed, including an empty one, gets
         * the generic interest_other title.
         */
        fun getTitleRes(interest: String): Int = when (interest) {
            "transcribe" -> R.string.interest_transcribe
            "dictionary" -> R.string.interest_dictionary
            "songwriting" -> R.string.interest_songwriting
            "reverse_lookup" -> R.string.interest_reverse_lookup
            "scales" -> R.string.interest_scales
            "jazz_chords" -> R.string.interest_jazz_chords
            "practice_songs" -> R.string.interest_practice_songs
            else -> R.string.interest_other
        }

        /**
         * Uses the same ids as getTitleRes, so an id added to only one of these lookups would show
         * a specific title with the generic description, or the reverse.
         */
        fun getDescriptionRes(interest: String): Int = when (interest) {
            "transcribe" -> R.string.interest_transcribe_description
            "dictionary" -> R.string.interest_dictionary_description
            "songwriting" -> R.string.interest_songwriting_description
            "reverse_lookup" -> R.string.interest_reverse_lookup_description
            "scales" -> R.string.interest_scales_description
            "jazz_chords" -> R.string.interest_jazz_chords_description
            "practice_songs" -> R.string.interest_practice_songs_description
            else -> R.string.interest_other_description
        }
    }
}
