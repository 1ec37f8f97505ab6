/*
 * Builds the chord-pad demo: each diatonic chord symbol is parsed through the shared chord filter,
 * and each symbol that parses becomes a pad, laid out three to a row. Tapping a pad shows its
 * chord and records its symbol string as the interaction key. Each populateControls call empties
 * buttonViews first, so a rebuild doesn't keep buttons from an earlier build.
 */
package onboarding

import android.content.res.ColorStateList
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordNameFormatter
import app.onboarding.ChordSymbols
import app.onboarding.OnboardingFeatureDemo
import com.google.android.material.button.MaterialButton

/** Feature demo with a grid of chord pads, three per row. Tapping a
 *  pad hands its chord to the demo. */
class DemoPadsFragment : OnboardingFeatureDemo() {
    override val screenIndex = 25
    override val screenName = "demo_pads"
    override val titleRes = R.string.onboarding_fd_pads_h1
    override val subtitleRes = R.string.onboarding_fd_pads_sub
    override val whereRes = R.string.onboarding_fd_pads_where

    private val buttonViews = mutableListOf<MaterialButton>()

    override fun populateControls(container: LinearLayout) {
        buttonViews.clear()
        val context = requireContext()
        // The filter must be non-null here, because the !! below throws when it is null.
        val filter = AppContainer.chordFilter
        // Symbols that parse to null are dropped, so there can be fewer pads than symbols. Each
        // kept pair holds the symbol string, later used as the tracking key, and the parsed Chord.
        val diatonic =
            ChordSymbols.diatonicChords
                .mapNotNull { ChordSymbols.parseChord(filter!!, it)?.let { c -> it to c } }
        // Three pads per row; equal weights share the row width.
        val rows = diatonic.chunked(3)
        // chunked(3) leaves a shorter last row when the count isn't a multiple of three, e.g.
        // seven chords give rows of 3, 3 and 1. A lone pad is the only weighted child in its row,
        // so it spans the whole width.
        for (rowChords in rows) {
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            rowChords.forEach { (key, chord) ->
                val btn =
                    MaterialButton(context, null).apply {
                        // The label is the formatter's base name of the parsed chord, not the raw
                        // symbol string.
                        text = ChordNameFormatter.baseNameOf(chord)
                        textSize = 20f
                        isAllCaps = false
                        cornerRadius = dp(14)
                        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pc_amber_soft))
                        setTextColor(ContextCompat.getColor(context, R.color.pc_amber_text))
                        strokeColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pc_amber))
                        strokeWidth = dp(1)
                        setOnClickListener {
                            enlistChord(chord, key)
                        }
                    }
                buttonViews.add(btn)
                val lp =
                    LinearLayout.LayoutParams(0, dp(72), 1f).apply {
                        marginStart = dp(4)
                        marginEnd = dp(4)
                    }
                row.addView(btn, lp)
            }
            container.addView(row)
        }
    }

    /** Shows and plays the tapped pad's chord and records the pad as played. */
    private fun enlistChord(chord: Chord, key: String) {
        showChord(chord)
        trackInteraction(key)
    }
}
