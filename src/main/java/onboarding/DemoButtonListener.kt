/*
 * Handles clicks on the onboarding chord demo and picks what to do by the action code. Code 0
 * plays the current chord, code 1 clears the attempt so the user can play again, and any other
 * code confirms and records whether the chord was recognized. All the state it reads and resets
 * lives on the owning fragment.
 */
package onboarding

import com.solnelin.pianochords.R

class DemoButtonListener(
    private val owner: OnboardingDemoFragment,
    private val action: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (action) {
            0 -> {
                app.core.ClickFeedback.tap(v)
                owner.playChord()
            }
            1 -> {
                app.core.ClickFeedback.tap(v)
                // Read the name before chord is set to null below, so the event describes the
                // attempt being thrown away.
                val prevChordName = owner.chord?.getDisplayName()
                app.core.OnboardingTracker.track(
                    "Onboarding.Demo.TriedAgain",
                    app.core.OnboardingTracker.baseParams().apply {
                        put("previous_chord", prevChordName ?: "")
                        put("previous_recognized", owner.chordRecognized)
                    }
                )
                owner.attempts++
                owner.keyPressCount = 0
                owner.chord = null
                owner.chordRecognized = false
                owner.piano.forcedOctave = -1
                owner.piano.scrollKeyIndex = -1
                owner.piano.baseOctaveStart = -1
                owner.piano.setFormulaLists(ArrayList(), ArrayList())
                owner.piano.resetKeyStates()
                owner.resultCard.visibility = android.view.View.GONE
                // INVISIBLE keeps the button's space in the layout, unlike the GONE result card.
                owner.tryAnotherBtn.visibility = android.view.View.INVISIBLE
                owner.progressText.text = owner.getString(R.string.onboarding_demo_progress_3)
            }
            else -> {
                app.core.ClickFeedback.confirm(v)
                val resultKey = if (owner.chordRecognized) "recognized" else "unrecognized"
                owner.logAnswer(resultKey, null)
            }
        }
    }
}
