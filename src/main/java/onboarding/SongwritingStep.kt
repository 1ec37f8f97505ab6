/*
 * Fills the songwriting demo with one chip per common progression. Tapping a chip plays a tonal
 * cadence and then a chord picked at random from that progression.
 */
package onboarding

import android.widget.LinearLayout
import app.onboarding.ChordSymbols
import app.onboarding.OnboardingFeatureDemo
import com.solnelin.pianochords.R

/** Step 24: Song builder demo + progression suggestions. */
class SongwritingStep : OnboardingFeatureDemo() {
    override val screenIndex = 24
    override val screenName = "demo_songwriting"
    override val titleRes = R.string.onboarding_fd_song_h1
    override val subtitleRes = R.string.onboarding_fd_song_sub
    override val whereRes = R.string.onboarding_fd_song_where

    override fun populateControls(container: LinearLayout) {
        // Any key other than fifties, pop or emotional gets the jazz label.
        val names = ChordSymbols.commonProgressions.map { p ->
            when (p.key) {
                "fifties" -> getString(R.string.onboarding_fd_song_fifties)
                "pop" -> getString(R.string.onboarding_fd_song_pop)
                "emotional" -> getString(R.string.onboarding_fd_song_emotional)
                else -> getString(R.string.onboarding_fd_song_jazz)
            }
        }
        // map keeps the order, so the chip index matches the index in commonProgressions.
        addChipGroup(container, names) { idx ->
            val chord = ChordSymbols.commonProgressions[idx].chords.random()
            PianoFigures.playTonalCadenceThenChord(piano, chord)
        }
    }
}
