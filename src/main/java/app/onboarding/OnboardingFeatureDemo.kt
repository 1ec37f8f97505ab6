package app.onboarding

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.PianoView
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import android.content.res.ColorStateList
import app.core.OnboardingTracker

/**
 * Shared base for the per-feature onboarding demo screens: a title, a subtitle, an interactive piano
 * preview, a result card, a "where it lives" caption and a "Next" button. Subclasses supply the copy and
 * the interactive [populateControls] content (sample chips / chord pickers / buttons) laid out in a
 * [LinearLayout] column.
 */
abstract class OnboardingFeatureDemo : OnboardingScreenFragment() {

    /**
     * Copy for the title line, read once in onViewCreated.
     */
    @get:StringRes
    protected abstract val titleRes: Int

    @get:StringRes
    protected abstract val subtitleRes: Int

    @get:StringRes
    protected abstract val whereRes: Int

    /** Whether this demo has an interactive piano preview. Defaults to true. */
    protected open val isPianoEnabled: Boolean = true

    /** Build the interactive preview (chips / chord picker). Runs after [piano] is ready and the
     *  chord engine is initialized, so chord logic can be used synchronously. */
    protected abstract fun populateControls(controls: LinearLayout)

    // Result card
    protected lateinit var resultCard: View
        /**
         * Set only in onViewCreated. Reading it before that throws
         * UninitializedPropertyAccessException.
         */
        private set
    protected lateinit var resultTitle: TextView
        private set
    protected lateinit var resultSub: TextView
        private set

    // Interactive piano preview
    lateinit var piano: PianoView
        private set

    /** Count of in-demo interactions, reported with each interaction event. */
    protected var demoCount: Int = 0
        private set

    // Record a demo interaction and mark this screen's demo as played
    internal fun trackInteraction(item: String) {
        // Counts every interaction on this fragment instance, repeats included, so the reported
        // count keeps rising.
        demoCount++
        val state = onboardingState
        // add() is true only the first time this screen is recorded, so prefs are written once per
        // screen. The whole set is stored comma-joined.
        if (state.demosPlayed.add(screenName)) {
            state.prefs.edit()
                .putString("onboarding_v2_demos_played", joinKeys(state.demosPlayed)).apply()
        }
        OnboardingTracker.track("Onboarding.FeatureDemo.Interacted", OnboardingTracker.baseParams().apply {
            put("screen_name", screenName)
            put("item", item)
            put("count", demoCount)
        })
    }

    // ---- Helpers for subclasses building controls ----------------------------------------

    protected fun addOutlinedButton(container: LinearLayout, @StringRes labelRes: Int, onClick: () -> Unit) {
        container.addView(layoutInflater.inflate(R.layout.item_onboarding_outlined_button, container, false)
            .let { it as MaterialButton }
            .apply { setText(labelRes); setOnClickListener { onClick() } })
    }

    protected fun addChipGroup(
        container: LinearLayout,
        labels: List<CharSequence>,
        onPick: (index: Int) -> Unit,
    ): ChipGroup {
        val context = requireContext()
        // Single selection with none required: tapping the checked chip unchecks it, yet onPick
        // still fires with the same index.
        val group = ChipGroup(context, null).apply {
            isSingleSelection = true
            isSelectionRequired = false
            chipSpacingHorizontal = dp(6)
            chipSpacingVertical = dp(2)
        }
        // Checked state first, then the empty set, which matches any state. The empty entry must
        // stay last or it would win every time.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        labels.forEachIndexed { i, label ->
            group.addView(Chip(context, null).apply {
                text = label
                isCheckable = true
                isCheckedIconVisible = false
                chipBackgroundColor = ColorStateList(states, intArrayOf(
                    ContextCompat.getColor(context, R.color.pc_amber_soft),
                    ContextCompat.getColor(context, R.color.pc_surface)))
                chipStrokeColor = ColorStateList(states, intArrayOf(
                    ContextCompat.getColor(context, R.color.pc_amber),
                    ContextCompat.getColor(context, R.color.onboarding_option_stroke)))
                chipStrokeWidth = dp(1).toFloat()
                setTextColor(ColorStateList(states, intArrayOf(
                    ContextCompat.getColor(context, R.color.pc_amber_text),
                    ContextCompat.getColor(context, R.color.pc_ink))))
                // The index is the label's position in labels.
                setOnClickListener { onPick(i) }
            })
        }
        container.addView(group)
        return group
    }

    /**
     * Truncates, not rounds: 6 dp at density 2.75 is 16.5, which gives 16 px.
     */
    protected fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    internal fun showChord(chord: Chord, playSound: Boolean = true) {
        // Without either service nothing changes: no piano update, no result card, no sound.
        val filter = AppContainer.chordFilter ?: return
        val builder = AppContainer.scaleService ?: return

        // Set chord on piano
        try {
            // A piano failure is only logged; the text and sound below still run.
            piano.hideNoteNames()
            piano.applyChordData(chord, null)
        } catch (t: Throwable) {
            Log.w("OnboardingFeatureDemo", "ShowChord failed: ${t.message}")
        }

        // Compute and format text
        val noteNames = filter.getChordNoteNames(builder, chord, AppSettings.instance.parallelNotation).joinToString("  ")
        // When this is empty, the subtitle is just the note names.
        val campus = UiHelper.getChordDisplayName(requireContext(), chord)
        val htmlSource = ChordSuggester2.getInstance(filter, builder).chordDisplayName(filter, builder, chord).orEmpty()
        // The flag overload exists only from API 24; older devices use the one-argument form.
        val formattedHtml: Spanned = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(htmlSource, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlSource)
        }

        // Apply unified result surface
        showResult(title = formattedHtml, sub = if (campus.isEmpty()) noteNames else "$campus\n$noteNames")

        // Play the chord's notes
        if (playSound) playDemoNotes(chord.notes)
    }

    fun showResult(title: CharSequence, sub: String?) {
        resultTitle.text = title
        resultSub.text = sub.orEmpty()
        // A null or empty subtitle hides the line instead of leaving a blank gap.
        resultSub.isVisible = !sub.isNullOrEmpty()
        resultCard.isVisible = true
    }

    // ---- Lifecycle -----------------------------------------------------------------------

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding_feature_demo, container, false)

    // Runs delayed demo steps; cleared when the screen pauses
    private val handler = Handler(Looper.getMainLooper())

    override fun onPause() {
        super.onPause()
        // Pending demo steps are dropped on pause and are not re-posted on resume.
        handler.removeCallbacksAndMessages(null)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.fd_title).setText(titleRes)
        view.findViewById<TextView>(R.id.fd_sub).setText(subtitleRes)
        view.findViewById<TextView>(R.id.fd_where).setText(whereRes)

        resultCard = view.findViewById(R.id.fd_result_card)
        resultTitle = view.findViewById(R.id.fd_result_title)
        resultSub = view.findViewById(R.id.fd_result_sub)

        piano = view.findViewById(R.id.fd_piano)
        // The piano is configured even when its frame is hidden below.
        piano.largeMode = true
        piano.lite = false
        if (!isPianoEnabled) {
            view.findViewById<View>(R.id.fd_piano_frame).isVisible = false
        }

        // If the chord namer is not ready, populateControls runs later from the runWithChordNamer
        // callback, so subclasses can always call chord logic synchronously.
        val controls = view.findViewById<LinearLayout>(R.id.fd_controls)

        // Populate controls when chord engine is ready
        if (UiHelper.isChordNamerReady()) populateControls(controls) else UiHelper.runWithChordNamer(requireContext().applicationContext) { populateControls(controls) }

        // Next records an answer with no keys and moves the flow forward.
        view.findViewById<View>(R.id.fd_next).setOnClickListener { logAnswer(null, null) }
    }

    /** Plays the given notes on the shared piano service, if it is available. */
    fun playDemoNotes(notes: IntArray?) {
        // Null notes do nothing and send no event.
        if (notes == null) return

        // A missing player sends an analytics event instead of playing. Errors from playNotes are
        // only logged.
        AppContainer.notifier?.let { player ->
            try {
                player.playNotes(notes, 4, true, 1)
            } catch (t: Throwable) {
                Log.w("OnboardingFeatureDemo", "play failed: ${t.message}")
            }
        } ?: run {
            OnboardingTracker.track("Onboarding.Demo.PianoServiceUnavailable",
                OnboardingTracker.baseParams())
        }
    }

    /** Runs [steps] one after another, [delayMs] apart, then [onComplete]. Cancels any delayed runs
     *  still pending from a previous call. */
    internal fun runStepsSequentially(steps: List<() -> Unit>, delayMs: Long, onComplete: (() -> Unit)? = null) {
        // Clears every callback on this handler, including steps posted by any earlier sequence.
        handler.removeCallbacksAndMessages(null)
        // Step i runs at i * delayMs. With three steps at 500 ms they run at 0, 500 and 1000, and
        // onComplete runs at 1500. An empty list posts onComplete at once.
        steps.forEachIndexed { i, step ->
            handler.postDelayed({
                step()
            }, i * delayMs)
        }
        onComplete?.let { cb -> handler.postDelayed(cb, steps.size * delayMs) }
    }
}
