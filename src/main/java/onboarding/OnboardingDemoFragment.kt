/*
 * Runs a hands-on demo where the user taps piano keys, and once the piano's formula holds three or
 * more notes, the notes are identified as a chord, named in a result card and played. Each key tap
 * reaches onSemitoneSelected through the fragment's listener registration with the piano. That
 * method logs the tap, updates the progress text and, at three or more notes, looks up the chord
 * and stores it in chord and chordRecognized. Those fields feed playChord, the Next button's
 * logAnswer and a recognized flag saved to preferences. resetPiano clears them and the keys for
 * another attempt.
 */
package onboarding

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.OnboardingTracker
import app.onboarding.OnboardingScreenFragment
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.PianoView
import com.solnelin.pianocompanionengine.SemitoneListener
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.material.button.MaterialButton

class OnboardingDemoFragment : OnboardingScreenFragment(), SemitoneListener {

    override val screenIndex = 12
    override val screenName = "demo"

    private lateinit var piano: PianoView
    private lateinit var progressText: TextView
    private lateinit var resultCard: View
    private lateinit var resultText: TextView
    private lateinit var hearAgainBtn: MaterialButton
    private lateinit var tryAnotherBtn: MaterialButton
    private lateinit var nextBtn: MaterialButton

    /**
     * Holds the last identified chord. It is null before three notes, after a reset or after a
     * failed lookup. playChord plays it in preference to the raw formula.
     */
    private var chord: Chord? = null
    private var startTimeMs = 0L
    /**
     * Counts taps since the view was created or last reset, and is sent as key_index, so the first
     * tap reports 1.
     */
    private var keyPressCount = 0
    private var chordRecognized = false
    /**
     * Counts resets and is sent with each identification, so the first try reports 0.
     */
    private var attempts = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_onboarding_demo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        piano = view.findViewById(R.id.demo_piano)
        progressText = view.findViewById(R.id.demo_progress_text)
        resultCard = view.findViewById(R.id.demo_result_card)
        resultText = view.findViewById(R.id.demo_result_text)
        hearAgainBtn = view.findViewById(R.id.demo_hear_again)
        tryAnotherBtn = view.findViewById(R.id.demo_try_another)
        nextBtn = view.findViewById(R.id.demo_next)

        piano.toggleKeyMode = true
        piano.largeMode = true
        piano.reverseMode = true
        piano.lite = false
        piano.setOnNewsUpdateListener(this)

        hearAgainBtn.setOnClickListener { playChord() }
        tryAnotherBtn.setOnClickListener { resetPiano() }
        nextBtn.setOnClickListener { onNextTapped() }

        // Set only here and never in resetPiano, so time_since_demo_start_ms keeps counting across
        // attempts.
        startTimeMs = System.currentTimeMillis()
        OnboardingTracker.track("Onboarding.Demo.Started", OnboardingTracker.baseParams())
    }

    override fun onSemitoneSelected(octave: Int, note: Semitone) {
        // The piano's formula is read on each tap. Its size, not keyPressCount, decides the
        // progress text and whether identification runs.
        val formula = piano.formula
        keyPressCount++
        val midiNote = note.value + (octave * 12)
        val relativeTime = System.currentTimeMillis() - startTimeMs

        OnboardingTracker.track("Onboarding.Demo.KeyTapped", OnboardingTracker.baseParams().apply {
            put("key_index", keyPressCount)
            put("midi_note", midiNote)
            put("time_since_demo_start_ms", relativeTime)
        })

        // With no notes, or with three or more, the text is progress_3, the same text resetPiano
        // sets.
        progressText.text = when {
            formula.size >= 3 -> getString(R.string.onboarding_demo_progress_3)
            formula.size == 2 -> getString(R.string.onboarding_demo_progress_1)
            formula.size == 1 -> getString(R.string.onboarding_demo_progress_2)
            else -> getString(R.string.onboarding_demo_progress_3)
        }

        // Identification runs again on every further tap while the formula has three or more
        // notes, so each such tap re-identifies the notes, overwrites chord and sends another
        // ChordIdentified event.
        if (formula.size >= 3) {
            val recognized = try {
                // Only the first match from findChords is kept.
                AppContainer.chordFilter.findChords(
                    AppContainer.scaleService, formula.toTypedArray(),
                    formula.first(), false, true, null, false
                ).firstOrNull()
            } catch (t: Throwable) {
                Log.w("OnboardingDemo", "Chord identification failed: ${t.message}", t)
                OnboardingTracker.track("Onboarding.Error", OnboardingTracker.baseParams().apply {
                    put("screen_index", screenIndex)
                    put("screen_name", screenName)
                    put("error_type", "chord_id_failed")
                    put("error_message", t.message ?: "")
                })
                null
            }
            chord = recognized
            chordRecognized = recognized != null

            // Remember (and persist) that a chord was recognized in the demo
            val state = onboardingState
            // The OR keeps the flag true once any attempt has succeeded, and the flag is written
            // back to preferences on every identification.
            state.demoChordRecognized = state.demoChordRecognized || chordRecognized
            state.prefs.edit().putBoolean("onboarding_v2_demo_chord", state.demoChordRecognized).apply()

            if (recognized != null) {
                // The card text is the engine's display name, followed by " · " and the localized
                // name when that name is not empty. The localized part is HTML-escaped because the
                // combined text is placed in a string that goes through Html.fromHtml.
                val chordName = ChordSuggester2.run {
                    com.solnelin.pianocompanionengine.services.ChordUtils.getChordDisplayName(
                        AppContainer.chordFilter, AppContainer.scaleService, recognized
                    )
                }
                val localized = TextUtils.htmlEncode(UiHelper.getChordDisplayName(requireContext(), recognized))
                val names = if (localized.isEmpty()) chordName else "$chordName · $localized"
                val html = getString(R.string.onboarding_demo_result_known, names)
                // On API 24 (N) and above the legacy-mode overload is used; older versions get the
                // one-argument call.
                resultText.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)

                // A recognized chord is played at once, and the Hear again button replays it
                // through the same method.
                playChord()
            } else {
                resultText.text = getString(R.string.onboarding_demo_result_unknown)
            }
            // The card and the Try another button are shown whether or not a chord was found.
            resultCard.visibility = View.VISIBLE
            tryAnotherBtn.visibility = View.VISIBLE

            OnboardingTracker.track("Onboarding.Demo.ChordIdentified", OnboardingTracker.baseParams().apply {
                put("notes", formula.toList().joinToString(","))
                // chord_name is empty when nothing was recognized.
                put("chord_name", chord?.displayName ?: "")
                put("was_recognized", chordRecognized)
                put("attempts", attempts)
            })
        }
    }

    /**
     * Clears the piano's formula lists and key states, hides the card and counts a new attempt.
     * startTimeMs and the saved recognized flag are kept.
     */
    private fun resetPiano() {
        piano.setFormulaLists(ArrayList(), ArrayList())
        piano.resetKeyStates()
        resultCard.visibility = View.GONE
        tryAnotherBtn.visibility = View.GONE
        progressText.text = getString(R.string.onboarding_demo_progress_3)
        attempts++
        keyPressCount = 0
        chord = null
        chordRecognized = false
    }

    /** Next: records whether a chord was recognized and moves on. */
    private fun onNextTapped() {
        // Only the current attempt counts here: after a reset, chordRecognized stays false until a
        // new chord is found, even if an earlier attempt succeeded.
        logAnswer(if (chordRecognized) "recognized" else "unrecognized")
    }

    /**
     * With no notifier it tracks that the piano service is unavailable and plays nothing.
     * Otherwise it plays the identified chord's notes, or the piano's current formula when no
     * chord is held. Playback errors are only logged.
     */
    fun playChord() {
        val player = AppContainer.notifier
        if (player == null) {
            OnboardingTracker.track("Onboarding.Demo.PianoServiceUnavailable", OnboardingTracker.baseParams())
            return
        }
        try {
            if (chord != null) {
                player.playNotes(chord!!.notes, 4, true, 1)
            } else {
                player.playNotes(piano.formula.toIntArray(), 4, true, 1)
            }
        } catch (t: Throwable) {
            Log.w("OnboardingDemo", "Audio play failed: ${t.message}", t)
        }
    }

}
