/*
 * Turns each chord-progression preset into a chip; tapping one resolves the preset's chord symbols
 * against the shared chord database and plays them in turn. For each chord, the keyboard shows it,
 * its notes sound and a caption shows the whole progression with that chord bold and tinted. The
 * chip index is used again to look up the preset in ChordRepository.presets(), so that list must
 * keep the same order between calls.
 */
package app.lesson

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.ColorRes
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.services.ChordSymbols
import onboarding.ChordRepository
import onboarding.OnboardingDemoFragment
import com.google.android.material.chip.ChipGroup

/**
 * Demo step: songwriting progressions.
 *
 * Selecting a progression chip plays its chords one after another and
 * highlights the active chord in the displayed chain.
 */
class DemoSongwritingStepFragment : OnboardingDemoFragment() {

    override val screenIndex = 24
    override val screenName = "demo_songwriting"

    override val titleRes = ResourceIdTable.demoSongwritingTitle
    override val subtitleRes = ResourceIdTable.demoSongwritingSubtitle
    override val bodyRes = ResourceIdTable.demoSongwritingBody

    private lateinit var chipGroup: ChipGroup

    override fun buildLayout(container: LinearLayout) {
        // Any preset key other than the three listed gets the generic other label, so every preset
        // still gets a chip.
        val labels = ChordRepository.presets().map { preset ->
            when (preset.key) {
                "emotional" -> getString(ResourceIdTable.progressionEmotional)
                "fifties" -> getString(ResourceIdTable.progressionFifties)
                "pop" -> getString(ResourceIdTable.progressionPop)
                else -> getString(ResourceIdTable.progressionOther)
            }
        }
        chipGroup = addChipGroup(container, labels) { idx ->
            buildPlaybackActions(idx)
            // This runs after buildPlaybackActions even when it returns early because the chord
            // database is null, so the selection is recorded either way.
            recordSelection(ChordRepository.presets()[idx].key)
        }
    }

    /**
     * Joins chords with arrows and styles only the chord at activeIndex. For example, [C, G, Am]
     * with index 1 gives "C  →  G  →  Am", with bold and colour over characters 6 to 7. An index
     * outside the list highlights nothing, and an empty list gives empty text.
     */
    private fun formatChain(chords: List<String>, activeIndex: Int): CharSequence {
        val sb = SpannableStringBuilder()
        chords.forEachIndexed { i, chord ->
            if (i > 0) sb.append("  →  ")
            val start = sb.length
            sb.append(chord)
            if (i == activeIndex) {
                sb.setSpan(StyleSpan(Typeface.BOLD), start, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val color = ContextCompat.getColor(requireContext(), ColorRes.chordHighlight)
                sb.setSpan(ForegroundColorSpan(color), start, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return sb
    }

    private fun buildPlaybackActions(presetIdx: Int) {
        val preset = ChordRepository.presets()[presetIdx]
        val db = AppContainer.getInstance().chordDatabase ?: return
        // Symbols the database cannot resolve are dropped, so the action indices and the
        // highlighted chain refer to the resolved list, not to preset.chords.
        val chords = preset.chords.mapNotNull { sym ->
            ChordRepository.findChord(db, sym)?.let { sym to it }
        }
        val actions = chords.mapIndexed { idx, (_, chord) ->
            {
                // Keyboard display failures do not stop playback.
                runCatching { piano.refreshKeys(); piano.setChord(chord) }
                playNotes(chord.intervals)
                val fullChain = chords.map { (_, c) -> ChordSymbols.getRootSymbol(c) }
                showResult(formatChain(fullChain, idx), getString(ResourceIdTable.demoSongwritingCaption))
            }
        }
        playSequence(actions, interval = 1100L)
    }
}
