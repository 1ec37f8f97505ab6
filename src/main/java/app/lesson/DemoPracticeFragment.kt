/*
 * Builds a short right-hand exercise from the chord repository's degree semitones and runs it as a
 * PracticeSession drawn by a FallingNotesView. The fragment listens to both objects: a key press
 * sounds the note and is passed to the session, and the session reports hits, wrong keys and the
 * finish back through the listener methods. The engine and noteCount are reset together in
 * restartPractice, which runs once from buildLayout and again on the first press after a session
 * has finished. Animation stops in onPause and starts in onResume, and a restart starts it only
 * while the fragment is resumed.
 */
package app.lesson

import android.view.ViewGroup
import android.widget.LinearLayout
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.R
import com.solnelin.pianocompanionengine.practice.FallingNotesView
import com.solnelin.pianocompanionengine.practice.PracticeSession
import midi.Hand
import app.midi.PracticeNote
import app.midi.PracticeSong
import onboarding.ChordRepository
import onboarding.OnboardingDemoFragment

/**
 * Onboarding demo where the user plays a short sequence of right-hand notes on a
 * falling-notes view. The exercise restarts when a key is pressed after it has finished.
 */
class DemoPracticeFragment : OnboardingDemoFragment(), FallingNotesView.KeyListener,
    PracticeSession.PracticeListener {

    override val sectionId: Int = 22

    override val sectionKey: String = "demo_practice"

    override val titleRes: Int = R.string.demo_practice_title

    override val subtitleRes: Int = R.string.demo_practice_subtitle

    override val buttonRes: Int = R.string.interest_practice_songs_description

    /**
     * Assigned in buildLayout, so the lifecycle and key callbacks must not run before that method.
     */
    private lateinit var notesView: FallingNotesView
    private var engine: PracticeSession? = null
    /**
     * Correct hits since the last restart; shown in the status text and used in the logged step
     * names note_1, note_2 and so on.
     */
    private var noteCount = 0
    private var started = false

    override val isSkipAllowed: Boolean get() = started

    override fun buildLayout(container: LinearLayout) {
        notesView = FallingNotesView(requireContext()).apply {
            keyListener = this@DemoPracticeFragment
        }
        container.addView(
            notesView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(360),
            ),
        )
        restartPractice()
    }

    override fun onPause() {
        super.onPause()
        notesView.stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        notesView.startAnimation()
    }

    /**
     * A press on a finished session only restarts it and is not scored, so the first note of the
     * new run needs another press. Copying engine to a local makes the null and finished checks
     * read the same session.
     */
    override fun onKeyPressed(midi: Int) {
        AppContainer.getInstance().notifier?.noteOn(0, midi, 100)
        notesView.setNotePressed(midi, true)
        val currentEngine = engine
        if (currentEngine != null && currentEngine.isFinished) {
            restartPractice()
        } else {
            engine?.playKey(midi)
        }
    }

    /**
     * The count goes up before updateStatus and logStep, so the first hit already shows 1 and logs
     * "note_1".
     */
    override fun onKeyHit(midi: Int) {
        notesView.rippleNote(midi)
        notesView.setHint(null)
        noteCount += 1
        updateStatus()
        logStep("note_$noteCount")
    }

    override fun onWrongKey(midi: Int) {
        notesView.flashNote(midi)
    }

    override fun onKeyReleased(midi: Int) {
        AppContainer.getInstance().notifier?.noteOff(0, midi)
        notesView.setNotePressed(midi, false)
    }

    override fun onFinished(result: PracticeSession.Result) {
        updateStatus()
    }

    /**
     * The view is stopped and cleared before the new session is attached. Animation restarts here
     * only when resumed, because otherwise onResume will start it.
     */
    private fun restartPractice() {
        notesView.stopAnimation()
        notesView.clear()
        noteCount = 0
        engine = PracticeSession(buildExercise()).also { s -> s.listener = this }
        notesView.engine = engine
        notesView.setHint(getString(R.string.demo_practice_hint))
        updateStatus()
        if (isResumed) {
            notesView.startAnimation()
        }
    }

    /**
     * Each degree semitone becomes one note at pitch 60 plus the semitone, starting at i*520 and
     * lasting 460. For example, semitones 0, 4, 7 give pitches 60, 64, 67 starting at 0, 520 and
     * 1040.
     */
    private fun buildExercise(): PracticeSong {
        val title = getString(R.string.demo_practice_body)
        return PracticeSong(title, ChordRepository.getDegreeSemitones().mapIndexed { i, semi ->
            PracticeNote(60 + semi, i * 520L, 460L, Hand.RIGHT)
        })
    }

    /**
     * Does nothing before the first session exists. A finished session shows the celebration
     * texts; otherwise the status shows hits against countNotes().
     */
    private fun updateStatus() {
        val e = engine ?: return
        if (e.isFinished) {
            showResult(getString(R.string.demo_practice_celebration), getString(R.string.demo_practice_complete))
            return
        }
        showResult(
            getString(R.string.demo_practice_status, noteCount, e.countNotes()),
            getString(R.string.demo_practice_body),
        )
    }

    companion object
}
