package onboarding

import android.graphics.drawable.Drawable
import app.core.OnboardingTracker
import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import app.onboarding.filterKnownInterests
import app.onboarding.joinKeys
import app.onboarding.recommendedChordIds
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.RemoteConfig

/**
 * Onboarding step asking which parts of the app the player is interested in.
 *
 * Multi-select via the shared [OnboardingOption] grid. The picks are stored in the
 * onboarding state (persisted as joined keys at `onboarding_v2_interests`) and drive
 * the recommended chord list and the tracked flow length.
 *
 * The Transcribe card only shows while the remote config flag `a2m_enabled` is on.
 */
class InterestsStep : OnboardingQuestionnaireFragment() {
    override val screenIndex: Int = 15
    override val screenName: String = "interests"
    override val titleRes: Int = R.string.onboarding_interests_h1
    override val subtitleRes: Int = R.string.onboarding_interests_sub
    override val isMultiSelect: Boolean = true
    override val maxSelections: Int = 3
    override val minSelection: Int = 1

    override val options: List<OnboardingOption> get() {
        // 28dp in pixels; at density 2.0 this is 56 px, and toInt truncates any fraction.
        val iconSize = (28 * resources.displayMetrics.density).toInt()
        fun icon(feature: Feature2): Drawable? = FeatureLauncher.createIcon(requireContext(), feature, iconSize)
        val all = listOf(
            OnboardingOption("dictionary", getString(R.string.onboarding_int_dictionary),
                getString(R.string.onboarding_int_dictionary_sub), icon = icon(Feature2.CHORDS)),
            OnboardingOption("reverse_lookup", getString(R.string.onboarding_int_reverse),
                getString(R.string.onboarding_int_reverse_sub), icon = icon(Feature2.PIANO)),
            OnboardingOption("jazz_chords", getString(R.string.onboarding_int_jazz),
                getString(R.string.onboarding_int_jazz_sub), icon = icon(Feature2.SYMBOLS)),
            OnboardingOption("transcribe", getString(R.string.onboarding_int_transcribe),
                getString(R.string.onboarding_int_transcribe_sub), icon = icon(Feature2.TRANSCRIBE)),
            OnboardingOption("songwriting", getString(R.string.onboarding_int_songwriting),
                getString(R.string.onboarding_int_songwriting_sub), icon = icon(Feature2.NEW_SONG)),
            OnboardingOption("scales", getString(R.string.onboarding_int_scales),
                getString(R.string.onboarding_int_scales_sub), icon = icon(Feature2.SCALES)),
            OnboardingOption("practice_songs", getString(R.string.onboarding_int_practice),
                getString(R.string.onboarding_int_practice_sub), icon = icon(Feature2.PRACTICE_SONGS)),
            OnboardingOption("chord_pads", getString(R.string.onboarding_int_pads),
                getString(R.string.onboarding_int_pads_sub), icon = icon(Feature2.CHORD_PADS)),
        )
        // Gate the Transcribe (Audio-to-MIDI) card on the remote config flag.
        return all.filter { opt ->
            opt.key != "transcribe" ||
                requireContext().let { RemoteConfig.getBoolean("a2m_enabled", false) }
        }
    }

    override fun onSelectionChanged(selected: List<String>) {
        val activity = onboardingActivity
        val s = activity.state
        // Unknown keys are dropped before anything is stored, so state, prefs and the recommended
        // list all see the same filtered set.
        s.interests = filterKnownInterests(selected)
        // apply() queues the write without blocking; each change overwrites the whole stored list.
        s.prefs.edit().putString("onboarding_v2_interests", joinKeys(s.interests)).apply()
        // Recommended chords follow the picked interests; the flow length follows them.
        activity.flow = recommendedChordIds(activity.state.interests)
        // Set only after _flow is replaced, so the tracker counts the recommendations for the
        // current picks rather than the previous ones.
        OnboardingTracker.flowLength = activity.flow.size
        // Logs the filtered keys, matching what was stored.
        logAnswer(null, filterKnownInterests(selected))
    }
}
