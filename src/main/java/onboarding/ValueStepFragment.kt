/*
 * Results screen that turns the stored skill level and goal into one recommended progression and
 * chord set, records which pair was resolved, and fills the cards and a subtitle with it. The
 * recommendation is picked once in onViewCreated and captured by every click listener, so taps
 * report the ids that were shown. Card and continue taps only send tracking events or log a
 * "quick_start" answer. The share button hands the same recommendation and the formatted chord
 * title to a share handler.
 */
package onboarding

import android.widget.TextView
import app.clicks.ClickHandler2
import app.core.OnboardingTracker
import app.onboarding.OnboardingScreenFragment
import app.onboarding.ProgressionCatalog
import app.onboarding.Recommendation
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianochords.R

class ValueStepFragment : OnboardingScreenFragment() {
    override val screenIndex: Int = 13
    override val screenName: String = "value_delivery"

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View = inflater.inflate(R.layout.fragment_onboarding_value, container, false)

    /**
     * Everything below reads onboarding state answered on earlier screens, so it shows whatever
     * skill and goal were stored when the view was built.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val skill = onboardingState.skillLevel
        val goal = onboardingState.goal
        val rec: Recommendation = when (skill) {
            "just_starting" -> when (goal) {
                "write_songs" -> Recommendation("i_vi_iv_v_c", "I–vi–IV–V (50s doo-wop) in C",
                    "The chord set behind a thousand love songs.",
                    "starter_triads", "C · G · Am · F")
                else -> ProgressionCatalog.fallback
            }
            "know_a_few" -> when (goal) {
                "play_songs" -> Recommendation("blues_12bar_c", "12-Bar Blues in C",
                    "The bedrock of blues, rock & roll, and early jazz.",
                    "inversions", "C/E · C/G · F/A")
                "exam" -> Recommendation("i_vi_ii_v_c", "I–vi–ii–V in C",
                    "A classic cadence that turns up in every recital.",
                    "inversions", "C/E · C/G · F/A")
                "produce" -> Recommendation("i_vii_vi_am", "i–VII–VI in A minor",
                    "The pop-punk + cinematic progression.",
                    "sevenths", "Cmaj7 · Dm7 · G7")
                else -> Recommendation("ii_v_i_c", "ii–V–I in C",
                    "The most important progression in jazz.",
                    "sevenths", "Cmaj7 · Dm7 · G7")
            }
            "comfortable_reading" -> when (goal) {
                "play_songs" -> Recommendation("blues_12bar_3keys", "12-Bar Blues in 3 keys",
                    "Build mobility around the most-played form.",
                    "m7_voicings", "Cmaj7 · Cm7 · C7")
                "exam" -> Recommendation("inversion_drill_prog", "Inversion drill progression",
                    "Drill all 3 inversions back-to-back.",
                    "inversions", "C/E · C/G · F/A")
                "produce" -> Recommendation("modal_pop_am", "Modal pop in A minor",
                    "The cinematic, moody progression style.",
                    "m7_voicings", "Cmaj7 · Cm7 · C7")
                else -> Recommendation("ii_v_i_3keys", "ii–V–I in 3 keys",
                    "Practice the most important progression across the circle.",
                    "diatonic_7ths", "Cmaj7 · Dm7 · Em7 · Fmaj7")
            }
            "advanced" -> when (goal) {
                "play_songs" -> Recommendation("autumn_leaves_cycle", "Autumn Leaves cycle",
                    "The classic jazz standard's chord motion.",
                    "altered_dominants", "G7♭9 · G7♯11 · G7alt")
                "exam" -> Recommendation("modal_interchange_c", "Modal interchange in C",
                    "Borrow from parallel modes for harmonic variety.",
                    "altered_dominants", "G7♭9 · G7♯11 · G7alt")
                "produce" -> Recommendation("modal_jazz_ii_v_i_cycle", "Modal jazz ii–V–I cycle",
                    "Modern voicings around the cycle.",
                    "altered_dominants", "G7♭9 · G7♯11 · G7alt")
                else -> Recommendation("secondary_dominants_c", "Secondary dominants in C",
                    "Add color and motion to any progression.",
                    "modal_interchange", "Cm7 · A♭maj7 · B♭7")
            }
            else -> ProgressionCatalog.fallback
        }

        // This fires on every view creation, so a recreated view sends it again; a missing skill
        // or goal is sent as an empty string.
        OnboardingTracker.track(
            "Onboarding.Personalization.Resolved",
            OnboardingTracker.baseParams().apply {
                put("progression_id", rec.progressionId)
                put("chord_set_id", rec.chordSetId)
                put("from_level", skill ?: "")
                put("from_goal", goal ?: "")
            }
        )

        // Unknown goals, including null, reuse the write-songs label, so the subtitle always gets
        // a value even when the fallback recommendation was chosen.
        val goalLabel = when (goal) {
            "write_songs" -> getString(R.string.onboarding_label_goal_write_songs)
            "play_songs" -> getString(R.string.onboarding_label_goal_play_songs)
            "theory" -> getString(R.string.onboarding_label_goal_theory)
            "exam" -> getString(R.string.onboarding_label_goal_exam)
            "produce" -> getString(R.string.onboarding_label_goal_produce)
            else -> getString(R.string.onboarding_label_goal_write_songs)
        }
        // Likewise, an unknown or null skill is shown as just starting.
        val skillLabel = when (skill) {
            "just_starting" -> getString(R.string.onboarding_label_skill_just_starting)
            "know_a_few" -> getString(R.string.onboarding_label_skill_know_a_few)
            "comfortable_reading" -> getString(R.string.onboarding_label_skill_comfortable)
            "advanced" -> getString(R.string.onboarding_label_skill_advanced)
            else -> getString(R.string.onboarding_label_skill_just_starting)
        }
        // The format string takes the goal label first and the skill label second.
        view.findViewById<TextView>(R.id.value_sub).text =
            getString(R.string.onboarding_value_sub, goalLabel, skillLabel)

        view.findViewById<TextView>(R.id.value_card_progression_title).text =
            rec.progressionLabel
        view.findViewById<TextView>(R.id.value_card_progression_meta).text =
            rec.progressionFamousIn
        // Each chord symbol of the set is passed through the chord service before display
        val chordFinder: ChordFinder = AppContainer.instance.chordFinder
        // Splitting on the exact " · " separator means a label like "Cmaj7 · Dm7 · G7" becomes
        // three displayName calls whose results are rejoined with the same separator; a label
        // without that separator is passed whole as one name.
        val chordSetTitle = rec.chordSetLabel.split(" · ").joinToString(" · ") { name ->
            chordFinder.displayName(name)
        }
        view.findViewById<TextView>(R.id.value_card_dictionary_title).text = chordSetTitle

        // Both recommendation cards share one handler: which 0 means the progression card and 1
        // the dictionary card.
        view.findViewById<android.view.View>(R.id.value_card_progression).setOnClickListener {
            tapRecommendation(rec, which = 0)
        }
        view.findViewById<android.view.View>(R.id.value_card_dictionary).setOnClickListener {
            tapRecommendation(rec, which = 1)
        }
        // The quick-start card and the continue button do the same thing.
        view.findViewById<android.view.View>(R.id.value_card_quickstart).setOnClickListener {
            tapQuickStart()
        }
        view.findViewById<android.view.View>(R.id.value_continue).setOnClickListener {
            tapQuickStart()
        }
        // Uses the same event name as the card taps but sends no mode or recommendation ids; then
        // the plan goes to the system share sheet (ClickHandler2 kind 10).
        val share = ClickHandler2(this, rec, chordSetTitle, 10)
        view.findViewById<android.view.View>(R.id.value_share).setOnClickListener {
            OnboardingTracker.track("Onboarding.Share.Result.Tapped", OnboardingTracker.baseParams())
            share.onClick(it)
        }
    }

    /**
     * This only sends a tracking event: which 0 maps to "progression" and any other value to
     * "dictionary". The event goes under the share event name along with both recommendation ids.
     */
    private fun tapRecommendation(rec: Recommendation, which: Int) {
        val mode = if (which == 0) "progression" else "dictionary"
        OnboardingTracker.track(
            "Onboarding.Share.Result.Tapped",
            OnboardingTracker.baseParams().apply {
                put("mode", mode)
                put("progression_id", rec.progressionId)
                put("chord_set_id", rec.chordSetId)
            }
        )
    }

    /**
     * This logs "quick_start" as this screen's answer through the base class.
     */
    private fun tapQuickStart() {
        logAnswer("quick_start")
    }
}
