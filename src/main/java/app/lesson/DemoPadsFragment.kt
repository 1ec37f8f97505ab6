/*
 * Builds the demo screen's grid of chord pads. buildLayout takes the demo chord names, looks each
 * one up in the chord database, and lays out the chords it finds as rows of up to three
 * equal-width buttons inside the given container. A tap on a pad gives click feedback, then calls
 * playChord with that chord, then calls markPadPlayed with the pad's name. The buttons list is
 * shared state that each build empties before refilling it.
 */
package app.lesson

import android.content.Context
import android.content.res.ColorStateList
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.StringIds2
import com.solnelin.pianocompanionengine.services.ChordSymbols
import com.google.android.material.button.MaterialButton
import onboarding.ChordRepository
import onboarding.ClickFeedback
import onboarding.OnboardingDemoFragment

/**
 * Grid of chord pads; tapping a pad plays its chord.
 */
class DemoPadsFragment : OnboardingDemoFragment() {

    override val screenName = "demo_pads"
    override val screenIndex = 25

    override val titleRes: Int = ResourceIdTable.demo_pads_title
    override val subtitleRes: Int = ResourceIdTable.demo_pads_subtitle
    override val bodyRes: Int = ResourceIdTable.demo_pads_body

    /**
     * Holds the pads from the latest buildLayout call only, because that method clears it before
     * adding new buttons.
     */
    private val buttons = ArrayList<MaterialButton>()

    override fun buildLayout(container: LinearLayout) {
        buttons.clear()
        val ctx: Context = requireContext()
        val db = AppContainer.instance.chordDatabase

        // Pairs each demo name with its chord and drops any name findChord can't resolve, so a
        // missing chord simply has no pad.
        val entries = ChordRepository.demoChordNames().mapNotNull { key ->
            ChordRepository.findChord(db!!, key)?.let { key to it }
        }
        // Three pads per row.
        val rows = entries.chunked(3)
        for (row in rows) {
            val rowLayout = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            for ((key, chord) in row) {
                val btn = MaterialButton(ctx).apply {
                    // The pad shows only the chord's root symbol, which is not the full demo name.
                    text = ChordSymbols.getRootSymbol(chord)
                    textSize = 20f
                    isAllCaps = false
                    cornerRadius = dp(14)
                    backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(ctx, StringIds2.demo_pad_background)
                    )
                    setTextColor(ContextCompat.getColor(ctx, StringIds2.demo_pad_text))
                    strokeColor = ColorStateList.valueOf(
                        ContextCompat.getColor(ctx, StringIds2.demo_pad_stroke)
                    )
                    strokeWidth = dp(1)
                    // Feedback comes first, then playback, then markPadPlayed receives the name
                    // key rather than the chord object.
                    setOnClickListener { v ->
                        ClickFeedback.optionClicked(v)
                        playChord(chord)
                        markPadPlayed(key)
                    }
                }
                buttons.add(btn)
                // Width 0 with weight 1 splits the row evenly, so a lone pad in a last row of one
                // fills the whole width.
                val lp = LinearLayout.LayoutParams(
                    0, dp(72), 1f
                ).apply { marginStart = dp(4); marginEnd = dp(4) }
                rowLayout.addView(btn, lp)
            }
            container.addView(rowLayout)
        }
    }
}
