/*
 * Implements a no-argument function object whose invoke picks one of two actions by `type`,
 * casting the untyped owner, target and payload fields to whatever that branch needs. Type 0
 * lights a chord on a SongwritingStep's piano, plays its notes and redraws the whole progression
 * as one arrow-separated line with the entry at `idx` styled. Any other type closes a dialog, logs
 * an analytics event and restarts the PracticeActivity loop on a single bar. invoke always returns
 * Unit.
 */
package onboarding

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import app.onboarding.OnboardingFeatureDemo
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFormatter
import practice.NoteEntry

// Shared action body: type 0 marks a chord of the songwriting demo, any other type repeats a practice spot.
class OnboardingLambda(
    val idx: Int,
    val type: Int,
    val owner: Any?,
    val target: Any?,
    val payload: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        when (type) {
            // chord selected – show it on the piano and mark it in the progression
            0 -> {
                // The casts are unchecked until here, so a type that does not match the supplied
                // objects throws ClassCastException when the lambda runs, not when it is built.
                val chord = target as Chord
                val page = owner as SongwritingStep
                // Any throwable from resetting or applying the chord is swallowed, so the notes
                // still play and the progression text still updates.
                try {
                    page.piano.resetKeyStates()
                    page.piano.applyChordData(chord, null)
                } catch (e: Throwable) { }
                page.playDemoNotes(chord.notes)
                @Suppress("UNCHECKED_CAST")
                val steps = payload as ArrayList<Pair<*, Chord>>
                // Only the second element of each pair is read; the first is ignored.
                val symbols = steps.map { ChordFormatter.baseNameOf(it.second) }
                val sb = SpannableStringBuilder()
                symbols.forEachIndexed { i, symbol ->
                    if (i > 0) sb.append("  →  ")
                    val start = sb.length
                    sb.append(symbol)
                    // idx is a position in steps. For example, idx 1 with C, F and G gives "C  →
                    // F  →  G" with only F bold and amber. An idx outside the list leaves every
                    // symbol plain.
                    if (i == idx) {
                        sb.setSpan(StyleSpan(Typeface.BOLD), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(page.requireContext(), R.color.pc_amber_text)), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                page.showResult(sb, page.getString(R.string.onboarding_fd_song_hint))
            }
            // dismiss the dialog and replay the spot's bar
            else -> {
                val dialog = owner as android.content.DialogInterface
                dialog.dismiss()
                val page = target as PracticeActivity
                val play = payload as NoteEntry
                Analytics.getInstance().logObjectEvent(
                    page.analyticsBundle().apply {
                        putInt("bar", play.bar)
                        putInt("position", idx)
                        // Any mistake count above zero reports "wrong"; zero reports "pause".
                        putString("reason", if (play.mistakes > 0) "wrong" else "pause")
                    },
                    page, "practice_spot_repeat"
                )
                // The old loop is stopped before a new one starts under the same name. Passing
                // play.bar as both start and end loops exactly one bar.
                page.stopLoop("result_spot")
                page.startLoop(play.bar, play.bar, "result_spot", true)
            }
        }
        return Unit
    }
}
