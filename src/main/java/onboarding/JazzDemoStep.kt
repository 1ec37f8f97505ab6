package onboarding

import android.widget.LinearLayout
import app.onboarding.ChordSymbols
import app.onboarding.OnboardingFeatureDemo
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordNameFormatter

/**
 * Onboarding feature demo for jazz chords.
 *
 * Shows one chip per extended chord from [ChordSymbols.extendedChords] that could be
 * resolved, plus a button for the ii-V-I progression. The first chip is selected
 * once the controls are built.
 */
class JazzDemoStep : OnboardingFeatureDemo() {
    override val screenIndex: Int = 20
    override val screenName: String = "demo_jazz"
    override val titleRes: Int = R.string.onboarding_fd_jazz_h1
    override val subtitleRes: Int = R.string.onboarding_fd_jazz_sub
    override val whereRes: Int = R.string.onboarding_fd_jazz_where

    override fun populateControls(container: LinearLayout) {
        val finder = AppContainer.instance.chordFinder
        // Resolve the extended-chord symbols into (symbol, chord) pairs; symbols that
        // don't parse are dropped.
        val extended: List<Pair<String, Chord>> = ChordSymbols.extendedChords
            .mapNotNull { sym -> ChordSymbols.parseChord(finder!!, sym)?.let { sym to it } }
        val labels: List<String> = extended.map { (_, chord) -> ChordNameFormatter.getBaseNameOf(chord) }

        // A chip's index matches extended's index because labels were mapped from that list in the
        // same order.
        val group = addChipGroup(container, labels) { index -> showChord(extended[index].second) }
        addOutlinedButton(container, R.string.onboarding_fd_jazz_251) {
            // Unchecks the chord chips so none looks active while the progression plays.
            group.clearCheck()
            playTwoFiveOne()
        }

        // With no parsable symbol there are no chips, and getChildAt(0) would return null.
        if (extended.isNotEmpty()) {
            group.check(group.getChildAt(0).id)
            // Runs from the piano view's message queue rather than during control setup.
            piano.post { showChord(extended[0].second) }
        }
    }

    /** Plays the jazz ii–V–I of [ChordSymbols.commonProgressions], one chord after another. */
    private fun playTwoFiveOne() {
        val finder = AppContainer.instance.chordFinder ?: return
        val chords = ChordSymbols.commonProgressions.first { it.key == "jazz" }.chords
            .mapNotNull { ChordSymbols.parseChord(finder, it) }
        runStepsSequentially(chords.map { chord -> { showChord(chord) } }, 900L)
        trackInteraction("ii_v_i")
    }
}
