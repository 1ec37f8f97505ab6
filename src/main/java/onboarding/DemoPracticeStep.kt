/*
 * Runs a short falling-notes practice inside an onboarding feature demo. populateControls builds
 * the FallingNotesView with this step as its key listener, then startNewSong builds a
 * RhythmSession with this step as its listener. Key presses reach onNoteHit, which sounds the note
 * and hands the pitch to the session; the session's hit, miss and finish callbacks update the
 * view, playedCount and the progress text. Every member that touches notesView needs
 * populateControls to have run first.
 */
package onboarding

import android.view.ViewGroup
import android.widget.LinearLayout
import app.onboarding.ChordSymbols
import app.onboarding.OnboardingFeatureDemo
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.practice.FallingNotesView
import practice.Hand
import practice.NoteListener
import practice.LoopPassResult
import practice.PracticeCallback
import practice.PracticeNote
import practice.PracticeResult
import practice.PracticeSong
import practice.RhythmSession

/** Step 22 [demo_practice] — falling-notes demo; a key pressed after the song is finished starts it over. */
class DemoPracticeStep : OnboardingFeatureDemo(), NoteListener, PracticeCallback {
    override val screenIndex = 22
    override val screenName = "demo_practice"
    override val isPianoEnabled = false
    override val titleRes = R.string.onboarding_fd_practice_h1
    override val subtitleRes = R.string.onboarding_fd_practice_sub
    override val whereRes = R.string.onboarding_fd_practice_where

    private lateinit var notesView: FallingNotesView
    private var engine: RhythmSession? = null
    private var playedCount = 0

    override fun onFinished(result: PracticeResult) {
        updateProgressText()
    }

    override fun keyMissed(pitch: Int) {
        notesView.markWrongNote(pitch)
    }

    override fun onNoteReleased(pitch: Int) {
        AppContainer.notifier?.noteOff(0, pitch)
        notesView.setCorrectNote(pitch, false)
    }

    override fun noteStarted(note: PracticeNote) {}
    override fun onNoteHit(pitch: Int) {
        AppContainer.notifier?.noteOn(0, pitch, 100)
        notesView.setCorrectNote(pitch, true)
        // After the song has ended, a press only restarts it and is not passed to the finished
        // session.
        if (engine?.finished == true) {
            startNewSong()
            return
        }
        engine?.press(pitch)
    }
    override fun keyHit(pitch: Int) {
        notesView.addCorrectRipple(pitch)
        notesView.setHint(null)
        // Counts notes the session accepted as hits; startNewSong resets it to 0 and
        // updateProgressText shows it against the total.
        playedCount++
        updateProgressText()
        // Each hit logs a numbered interaction, e.g. the third hit since the last restart logs
        // note_3.
        trackInteraction("note_$playedCount")
    }
    override fun noteEnded(note: PracticeNote) {}
    override fun noteReleased(note: PracticeNote) {}
    override fun onLoopPass(pass: LoopPassResult) {}

    override fun onPause() {
        super.onPause()
        notesView.stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        notesView.startAnimation()
    }

    override fun populateControls(container: LinearLayout) {
        notesView = FallingNotesView(requireContext(), null).apply {
            keyListener = this@DemoPracticeStep
        }
        container.addView(notesView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(360)))

        startNewSong()
    }

    private fun updateProgressText() {
        val eng = engine ?: return
        if (eng.finished) {
            showResult(
                title    = getString(R.string.onboarding_fd_practice_done),
                sub = getString(R.string.onboarding_fd_practice_done_sub))
        } else {
            // Total counts the notes across all groups of the session, e.g. 3 hits out of 7 notes
            // passes 3 and 7 to the progress string.
            val total = eng.groups.sumOf { it.notes.size }
            showResult(
                title    = getString(R.string.onboarding_fd_practice_progress, playedCount, total),
                sub = getString(R.string.onboarding_fd_practice_song))
        }
    }

    private fun startNewSong() {
        notesView.stopAnimation()
        notesView.clearHighlights()
        playedCount = 0
        val title = getString(R.string.onboarding_fd_practice_song)
        // Each offset becomes a right-hand note at pitch 60 plus the offset; note i starts at i *
        // 520 and lasts 460, so i = 2 runs from 1040 to 1500, leaving 60 before the next note at
        // 1560.
        val notes = ChordSymbols.noteOffsets.mapIndexed { i, steps ->
            PracticeNote(60 + steps, i * 520L, 460L, Hand.RIGHT)
        }
        engine = RhythmSession(PracticeSong(title, notes))
        engine!!.listener = this
        notesView.setEngine(engine)
        notesView.setHint(getString(R.string.practice_wait_hint))
        updateProgressText()
        // When the step is not resumed, starting the animation is left to onResume.
        if (isResumed) notesView.startAnimation()
    }
}
