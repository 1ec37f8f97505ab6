/*
 * Runs the hands-on chord identification demo. Toggle-mode piano keys feed onSemitoneChanged,
 * which counts taps, updates a progress prompt and, once three or more notes are in the formula,
 * asks the chord database for a match. The match, or its absence, is kept in lastRecognizedChord
 * and lastRecognized, which drive the result card, the Hear again button and the answer reported
 * when the user moves on. resetAttempt clears that state and the piano so the user can try again,
 * and it counts attempts for the analytics events.
 */
package app.lesson

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.ChordTextHelper
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.OnSemitoneChangedListener
import com.solnelin.pianocompanionengine.PianoView
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ResourceIds2
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordLibrary
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.material.button.MaterialButton
import onboarding.ClickFeedback
import onboarding.OnboardingEvents
import onboarding.OnboardingScreenFragment

/**
 * Interactive demo screen: the user plays notes on the piano and, once three
 * or more keys are down, the engine identifies the chord and a result card
 * is shown.
 */
class OnboardingPianoFragment : OnboardingScreenFragment(),
    OnSemitoneChangedListener {

    override val screenIndex: Int = 12
    override val screenName: String = "demo"

    /**
     * These views are bound in onViewCreated and must not be touched before it runs.
     */
    private lateinit var piano: PianoView
    private lateinit var progressText: TextView
    private lateinit var resultCard: View
    private lateinit var resultText: TextView
    private lateinit var hearAgainBtn: MaterialButton
    private lateinit var tryAnotherBtn: MaterialButton
    private lateinit var nextBtn: MaterialButton

    /**
     * Set when the view is created; the elapsed times in tap events are measured from it.
     */
    private var startTimeMs: Long = 0
    /**
     * Incremented on each retry and sent with every identification event.
     */
    private var attemptCount: Int = 0
    /**
     * Counts reported key changes since the last reset, not the number of notes currently in the
     * formula.
     */
    private var keyCount: Int = 0
    private var lastRecognizedChord: Chord? = null
    /**
     * Always equals lastRecognizedChord != null, and decides the answer the Next button reports.
     */
    private var lastRecognized: Boolean = false

    companion object

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.onboardingPiano, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        piano = view.findViewById(ResourceIds2.demoPiano)
        progressText = view.findViewById(ResourceIds2.demoProgressText)
        resultCard = view.findViewById(ResourceIds2.demoResultCard)
        resultText = view.findViewById(ResourceIds2.demoResultText)
        hearAgainBtn = view.findViewById(ResourceIds2.demoHearAgainBtn)
        tryAnotherBtn = view.findViewById(ResourceIds2.demoTryAnotherBtn)
        nextBtn = view.findViewById(ResourceIds2.demoNextBtn)

        // Configure piano: toggle keys, large mode
        piano.setToggleKeyMode(true)
        piano.setLargeMode(true)
        piano.setReverseMode(true)
        piano.setLite(false)
        // Registers this fragment for onSemitoneChanged callbacks.
        piano.setOnNewsUpdateListener(this)

        hearAgainBtn.setOnClickListener { v ->
            ClickFeedback.pulse(v)
            playIdentifiedChord()
        }

        tryAnotherBtn.setOnClickListener { v ->
            ClickFeedback.pulse(v)
            resetAttempt()
        }

        nextBtn.setOnClickListener { v ->
            ClickFeedback.press(v)
            // Reports the outcome of the latest identification. If none has run yet,
            // lastRecognized is false and the answer is "unrecognized".
            answerAndAdvance(
                if (lastRecognized) "recognized" else "unrecognized"
            )
        }

        startTimeMs = System.currentTimeMillis()
        OnboardingEvents.logDemoStarted()
    }

    override fun onSemitoneChanged(octave: Int, note: Semitone) {
        val formula = piano.getFormula()
        // keyCount is incremented before logging, so the first tap logs keys = 1. The note is
        // flattened as octave * 12 + semitone value, so octave 4 with value 2 gives 50.
        keyCount++
        OnboardingEvents.logKeyTapped(
            keys = keyCount,
            note = octave * 12 + note.value,
            elapsedMs = System.currentTimeMillis() - startTimeMs
        )
        // Update the progress text as the user plays
        progressText.text = when {
            formula.size >= 3 -> getString(ResourceIdTable.demoPlayPrompt)
            formula.size == 2 -> getString(ResourceIdTable.demoTwoNotesPlayed)
            formula.size == 1 -> getString(ResourceIdTable.demoOneNotePlayed)
            else -> getString(ResourceIdTable.demoPlayPrompt)
        }

        // Identification reruns on every change while the formula holds three or more notes, so
        // the result card follows the current set of keys.
        if (formula.size >= 3) {
            identifyChord()
        }
    }

    private fun identifyChord() {
        val container = AppContainer.getInstance()
        val formula = piano.getFormula()
        var chord: Chord? = null
        try {
            // Only the first match is used. Any exception is logged and treated as no match.
            chord = container.getChordDatabase().findChords(container.getScaleService(), formula.toTypedArray(), ChordLibrary.defaultFlags(), false, true, null, true)
                .firstOrNull()
        } catch (t: Throwable) {
            Log.w("OnboardingDemo", "Chord identification failed: ${t.message}")
            OnboardingEvents.logError(screenIndex, screenName, "chord_id_failed", t.message)
        }

        lastRecognizedChord = chord
        lastRecognized = chord != null
        // The outcome is also stored on the shared onboarding session.
        session.setRecognized(lastRecognized)

        if (chord != null) {
            val names = ChordSuggester2.ChordNamer.describe(container.getChordDatabase(), container.getScaleService(), chord)
            // The label is HTML-escaped because it is inserted into markup parsed by fromHtml. It
            // is appended after a middle dot only when it is non-empty.
            val label = TextUtils.htmlEncode(ChordTextHelper.getChordLabel(requireContext(), chord))
            resultText.text = HtmlCompat.fromHtml(
                getString(ResourceIdTable.demoChordRecognized, if (label.isNotEmpty()) "$names · $label" else names),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // A recognized chord plays at once; an unrecognized result stays silent until Hear
            // again is tapped.
            playIdentifiedChord()
        } else {
            resultText.text = getString(ResourceIdTable.demoChordNotRecognized)
        }
        resultCard.visibility = View.VISIBLE
        tryAnotherBtn.visibility = View.VISIBLE

        // Copies the current formula into an ArrayList for the event.
        val notes = ArrayList(piano.getFormula())
        OnboardingEvents.logChordIdentified(
            notes = notes,
            chord = chord?.fullName,
            recognized = lastRecognized,
            attemptCount = attemptCount
        )
    }

    private fun playIdentifiedChord() {
        val midi = AppContainer.getInstance().notifier
        // Without the notifier, the event is logged and nothing plays.
        if (midi == null) {
            OnboardingEvents.logPianoServiceUnavailable()
            return
        }
        try {
            // Plays the identified chord's intervals if there is one, otherwise the notes in the
            // piano's current formula.
            lastRecognizedChord?.let {
                midi.playFormula(it.intervals)
            } ?: run {
                // No identified chord: play the keys that are down
                val formula = ArrayList(piano.getFormula())
                midi.playFormula(formula.toIntArray())
            }
        } catch (t: Throwable) {
            // Playback errors are only logged, so a failed sound leaves the screen as it is.
            Log.w("OnboardingDemo", "Audio play failed: ${t.message}")
        }
    }

    private fun resetAttempt() {
        // The previous result is logged before it is cleared.
        val oldChord = lastRecognizedChord?.fullName
        OnboardingEvents.logDemoTriedAgain(oldChord, lastRecognized)
        attemptCount++
        keyCount = 0
        lastRecognizedChord = null
        lastRecognized = false
        piano.reset()
        resultCard.visibility = View.GONE
        // INVISIBLE, unlike GONE, keeps the button's space in the layout so the controls do not
        // shift.
        tryAnotherBtn.visibility = View.INVISIBLE
        progressText.text = getString(ResourceIdTable.demoPlayPrompt)
    }
}
