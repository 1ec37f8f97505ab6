package onboarding

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import app.onboarding.OnboardingFeatureDemo
import com.solnelin.pianochords.R
import compat.ColorResolver

/** Step 23: Audio-to-sheet-music, shown as steps with a playable built-in example. */
class TranscribeStep : OnboardingFeatureDemo() {
    override val screenIndex = 23
    override val screenName = "demo_transcribe"
    override val titleRes = R.string.onboarding_fd_transcribe_h1
    override val subtitleRes = R.string.onboarding_fd_transcribe_sub
    override val whereRes = R.string.onboarding_fd_transcribe_where

    override fun populateControls(container: LinearLayout) {
        // Numbered step rows.
        listOf(
            R.string.onboarding_fd_transcribe_step1,
            R.string.onboarding_fd_transcribe_step2,
            R.string.onboarding_fd_transcribe_step3
        ).forEachIndexed { i, res ->
            val text = getString(res)
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(0, dp(3), 0, dp(3))
            }
            row.addView(TextView(requireContext()).apply {
                // Shown 1-based: 1, 2, 3.
                this.text = (i + 1).toString()
                gravity = android.view.Gravity.CENTER
                setTextColor(ColorResolver.getColor(requireContext(), R.color.pc_amber_text))
                setBackgroundResource(R.drawable.bg_onboarding_rating_chip)
                textSize = 13f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
            }, LinearLayout.LayoutParams(dp(26), dp(26)).apply { marginEnd = dp(10) })
            row.addView(TextView(requireContext()).apply {
                setText(text)
                textSize = 15f
                setTextColor(ColorResolver.getColor(requireContext(), R.color.onboarding_text_primary))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            container.addView(row)
        }
        addOutlinedButton(container, R.string.onboarding_fd_transcribe_example) {
            // A C-major progression, played note by note with the keyboard
            // highlighting each one (keys counted from middle C).
            val sets = listOf(
                listOf(0, 4, 7),   // C  = C E G
                listOf(2, 5, 9),   // Dm = D F A
                listOf(5, 9, 12),  // F  = F A C
                listOf(7, 11, 14)  // G  = G B D
            )
            // Flattened to 12 notes. PlayNoteAction uses each note's index in this same list to
            // release the note before it.
            val flat = sets.flatten()
            // Notes start 420 ms apart, so the last (index 11) starts at 4620 ms. Every callback
            // is scheduled at once, so tapping again while it plays interleaves two sequences.
            flat.forEachIndexed { i, m ->
                piano.postDelayed({ PlayNoteAction(i, this@TranscribeStep, flat, m).invoke() }, i * 420L)
            }
        }
        // Size the white keys to the usable width, and the surrounding keys to match.
        piano.post {
            // Runs after layout. Before that the width is 0, which the check below skips.
            val pw = piano.width
            if (pw > 0) {
                // Fits 14 white keys across the view. For example, 700 px wide gives 50 px white
                // keys, a black-key height of 33.3 px, and a parent height of 33 px.
                val wk = pw / 14f
                piano.desiredWhiteKeyWidthOverride = wk
                piano.desiredBlackKeyHeightOverride = wk * 2f / 3f
                (piano.parent as? View)?.updateLayoutParams {
                    height = (wk * 2f / 3f).toInt()
                }
            }
        }
    }
}
