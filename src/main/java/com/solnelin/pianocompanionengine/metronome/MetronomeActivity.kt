/*
 * Runs the metronome screen: it loads the saved tempo settings, builds the tempo, meter,
 * subdivision and cross-rhythm controls, and keeps a MetronomeEngine in step with them. Changes
 * from the controls arrive through listener objects that receive this activity and an integer
 * code. Those changes end up in setBpm or applySettings, which normalize the current settings,
 * hand them to the engine, persist them and redraw the views with updateUi. The settings field is
 * the single shared state that the views, the engine and the saved preferences are all derived
 * from. The engine is stopped on pause and detached on destroy.
 */
package com.solnelin.pianocompanionengine.metronome

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import app.clicks.ActionClickListener

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.SeekBarListener
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.UiTask
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.MetronomePrefs
import com.solnelin.pianocompanionengine.services.MetronomeSettings
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import app.metronome.ui.MetronomeButtonListener
import app.metronome.ui.MetronomeChipListener
import app.metronome.ui.MetronomeEngine
import app.metronome.ui.MetronomeListener
import app.metronome.ui.PresetClickListener

/**
 * Implements MetronomeListener, so the engine's listener interface reaches this activity through
 * stopMetronome, updateUi, logSettingChange and showUpsell.
 */
class MetronomeActivity : BaseActivity(), MetronomeListener {
    val engine = MetronomeEngine()
    /**
     * The one current state; every control change replaces it with a copy rather than mutating it.
     */
    var settings = MetronomeSettings()
    var unlocked = false
    lateinit var bpmText: TextView
    lateinit var markText: TextView
    lateinit var beatDots: BeatDotsView
    lateinit var crossDots: BeatDotsView
    lateinit var crossRatio: TextView
    lateinit var slider: SeekBar
    lateinit var quickBpm: ChipGroup
    lateinit var beatsGroup: ChipGroup
    lateinit var subdivisionGroup: ChipGroup
    lateinit var crossGroup: ChipGroup
    lateinit var beatsScroller: HorizontalScrollView
    lateinit var subdivisionScroller: HorizontalScrollView
    lateinit var crossScroller: HorizontalScrollView
    lateinit var presetsContainer: LinearLayout
    lateinit var presetsEmpty: TextView
    lateinit var presetSave: MaterialButton
    lateinit var play: MaterialButton
    /**
     * True only while updateUi is writing to the views; the finally block in updateUi resets it
     * even if a view update throws.
     */
    var updatingUi = false
    var startTime = 0L

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(R.string.metronome)
        setContentView(R.layout.metronome_activity)
        setToolbar(true)
        // Full access applies when access is not limited or the feature check passes; otherwise
        // the subdivision, cross-rhythm and preset features are restricted below.
        unlocked = !AppSettings.instance.limitedAccess || AppSettings.instance.isFeatureEnabled(4)

        // Restore the saved settings, falling back to defaults when missing or unreadable
        val context: Context? = AppContainer.instance.context
        // Any failure path yields default settings: no context, no stored JSON, a parse exception,
        // or a null parse result.
        val loaded = if (context == null) {
            MetronomeSettings()
        } else {
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString("metronome_settings", null)
            if (json == null) {
                MetronomeSettings()
            } else {
                try {
                    JsonUtil.fromJson(MetronomeSettings::class.java, json)?.normalized() ?: MetronomeSettings()
                } catch (e: Exception) {
                    MetronomeSettings()
                }
            }
        }
        // Locked users keep their saved tempo and meter, but subdivision is forced to 1 and cross
        // rhythm to 0 (off).
        settings = if (unlocked) loaded else loaded.copy(subdivision = 1, crossRhythm = 0)

        bpmText = findViewById(R.id.metronomeBpm)
        markText = findViewById(R.id.metronomeMark)
        beatDots = findViewById(R.id.metronomeBeatDots)
        crossDots = findViewById(R.id.metronomeCrossDots)
        crossRatio = findViewById(R.id.metronomeCrossRatio)
        slider = findViewById(R.id.metronomeSlider)
        quickBpm = findViewById(R.id.metronomeQuickBpm)
        beatsGroup = findViewById(R.id.metronomeBeats)
        subdivisionGroup = findViewById(R.id.metronomeSubdivision)
        crossGroup = findViewById(R.id.metronomeCross)
        beatsScroller = findViewById(R.id.metronomeBeatsScroller)
        subdivisionScroller = findViewById(R.id.metronomeSubdivisionScroller)
        crossScroller = findViewById(R.id.metronomeCrossScroller)
        presetsContainer = findViewById(R.id.metronomePresetsContainer)
        presetsEmpty = findViewById(R.id.metronomePresetsEmpty)
        presetSave = findViewById(R.id.metronomePresetSave)
        play = findViewById(R.id.metronomePlay)

        beatDots.activeColor = resources.getColor(R.color.metronome_primary)
        beatDots.dotColor = resources.getColor(R.color.metronome_dot_idle)
        crossDots.activeColor = resources.getColor(R.color.metronome_cross)
        crossDots.dotColor = resources.getColor(R.color.metronome_dot_idle)
        // The cross-rhythm row does not accent its first dot, unlike the main beat row.
        crossDots.accentFirst = false

        if (!unlocked) {
            findViewById<View>(R.id.metronomeSubPro).visibility = View.VISIBLE
            findViewById<View>(R.id.metronomeCrossPro).visibility = View.VISIBLE
            findViewById<View>(R.id.metronomePresetsPro).visibility = View.VISIBLE
        }

        // The engine reports back to this activity; onDestroy clears this reference again.
        engine.function = this
        engine.settings = settings.normalized()

        // With progress 0..220 mapped to bpm 30..250 (see updateUi), the slider spans the same
        // range that setBpm clamps to.
        slider.max = 220
        slider.setOnSeekBarChangeListener(SeekBarListener(this, 2))
        findViewById<MaterialButton>(R.id.metronomeMinus).setOnClickListener(MetronomeButtonListener(this, 1))
        findViewById<MaterialButton>(R.id.metronomePlus).setOnClickListener(MetronomeButtonListener(this, 2))

        // Quick-tempo chips are not checkable; each click passes its bpm value to the shared click
        // listener.
        JsonUtil.tempoMarks.forEach { bpm ->
            val chip = createChip(bpm.toString(), false)
            chip.setOnClickListener(ActionClickListener(bpm, 3, this))
            quickBpm.addView(chip)
        }

        // Chip ids encode the value as an offset from a per-group base id
        for (beats in 1..12) {
            val chip = createChip(beats.toString(), true)
            // Checkable chips get id = group base + value, so updateUi can select a chip by adding
            // the setting to the same base. For example, 4 beats gives base + 4.
            chip.id = 12451840 + beats
            beatsGroup.addView(chip)
        }
        beatsGroup.setOnCheckedChangeListener(MetronomeChipListener(this, 1))

        // Subdivision labels are looked up by resource name at runtime; if the string is missing,
        // the raw resource name is shown instead.
        JsonUtil.smallNumbers.forEach { sub ->
            val labelRes = when (sub) {
                2 -> "metronome_sub_eighth"
                3 -> "metronome_sub_triplet"
                4 -> "metronome_sub_sixteenth"
                else -> "metronome_sub_quarter"
            }
            val resId = resources.getIdentifier(labelRes, "string", packageName)
            val label = if (resId != 0) getString(resId) else labelRes
            val chip = createChip(label, true)
            chip.id = 11862016 + sub
            subdivisionGroup.addView(chip)
        }
        subdivisionGroup.setOnCheckedChangeListener(MetronomeChipListener(this, 2))

        val crossOff = createChip(getString(R.string.metronome_cross_off), true)
        // The "off" chip uses the bare base id, matching crossRhythm 0. Values 2..9 get base +
        // value.
        crossOff.id = 12910592
        crossGroup.addView(crossOff)
        for (cross in 2..9) {
            val chip = createChip(cross.toString(), true)
            chip.id = 12910592 + cross
            crossGroup.addView(chip)
        }
        crossGroup.setOnCheckedChangeListener(MetronomeChipListener(this, 0))

        presetSave.setOnClickListener(MetronomeButtonListener(this, 0))
        play.setOnClickListener(MetronomeButtonListener(this, 3))

        refreshPresets()
        updateUi()
        // Runs after updateUi has checked the chips, so the scrollers can bring the selected chips
        // into view.
        scrollToChecked()
        UiHelper.setupProTrialBanner(this)
        Analytics.getInstance().logObjectScreen(this, "metronome_open")
    }

    /**
     * The value is clamped to 30..250 first, so 300 becomes 250. A slider-originated call that
     * leaves bpm unchanged returns without saving or redrawing.
     */
    fun setBpm(value: Int, fromSlider: Boolean) {
        val bpm = value.coerceIn(30, 250)
        if (bpm == settings.bpm && fromSlider) return
        settings = settings.copy(bpm = bpm)
        applySettings()
    }

    /**
     * Normalizes before saving, so the stored settings and the engine's settings both pass through
     * normalized().
     */
    fun applySettings() {
        settings = settings.normalized()
        engine.settings = settings.normalized()
        MetronomePrefs.saveSettings(settings)
        updateUi()
    }

    override fun updateUi() {
        updatingUi = true
        try {
            bpmText.text = "${settings.bpm}"
            // Picks the first tempo name whose range contains the bpm. If none matches, it falls
            // back to Prestissimo above 200 and to Grave otherwise.
            val mark = JsonUtil.tempoNames.indices.firstOrNull { i ->
                settings.bpm >= JsonUtil.tempoBpmLow[i] && settings.bpm <= JsonUtil.pitchBoundaries[i]
            }?.let { JsonUtil.tempoNames[it] } ?: if (settings.bpm > 200) "Prestissimo" else "Grave"
            markText.text = mark
            // Inverse of the slider mapping: bpm 120 gives progress 90.
            slider.progress = settings.bpm - 30

            beatDots.count = settings.beatsPerBar
            beatsGroup.check(12451840 + settings.beatsPerBar)
            subdivisionGroup.check(11862016 + settings.subdivision)
            crossGroup.check(12910592 + settings.crossRhythm)
            // Cross rhythm counts only from 2 upward; below that, the cross dots and the ratio
            // text are hidden.
            val showCross = settings.crossRhythm >= 2
            crossDots.count = if (showCross) settings.crossRhythm else 0
            crossDots.visibility = if (showCross) View.VISIBLE else View.GONE
            crossRatio.visibility = if (showCross) View.VISIBLE else View.GONE
            crossRatio.text = settings.crossRhythmLabel
            // The button label reflects the engine's actual playing state, not the settings.
            play.setText(if (engine.playing) R.string.metronome_stop else R.string.metronome_start)
        } finally {
            updatingUi = false
        }
    }

    override fun stopMetronome() {
        // Returns early when the engine is already stopped, so repeated calls (onPause, for
        // example) log no extra stop event.
        if (!engine.playing) return
        engine.stop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // -1 clears the highlighted dot in both rows.
        beatDots.active = -1
        crossDots.active = -1
        updateUi()
        val additional = Bundle().apply {
            putInt("bpm", settings.bpm)
            // Elapsed time is truncated to whole seconds: 90,500 ms since startTime logs 90.
            putInt("seconds", ((System.currentTimeMillis() - startTime) / 1000).toInt())
        }
        Analytics.getInstance().logObjectEvent(additional, this, "metronome_stop")
    }

    override fun logSettingChange(value: Int, setting: String) {
        val additional = Bundle().apply {
            putString("setting", setting)
            putInt("value", value)
        }
        Analytics.getInstance().logObjectEvent(additional, this, "metronome_setting")
    }

    override fun showUpsell(feature: String) {
        val additional = Bundle().apply { putString("feature", feature) }
        Analytics.getInstance().logObjectEvent(additional, this, "metronome_upsell")
        // Shows the lite-version warning for the same feature code used by the access check in
        // onSafeCreate.
        warnLiteVersion(4)
    }

    fun scrollToChecked() {
        val beats = beatsGroup.checkedChipId
        // Each scroll is posted to the scroller's queue instead of running immediately. Groups
        // with no checked chip are skipped.
        if (beats != View.NO_ID) beatsScroller.post(UiTask(beats, 2, beatsGroup, beatsScroller))
        val subdivision = subdivisionGroup.checkedChipId
        if (subdivision != View.NO_ID) subdivisionScroller.post(UiTask(subdivision, 2, subdivisionGroup, subdivisionScroller))
        val cross = crossGroup.checkedChipId
        if (cross != View.NO_ID) crossScroller.post(UiTask(cross, 2, crossGroup, crossScroller))
    }

    fun createChip(label: String, checkable: Boolean): Chip {
        return Chip(this, null).apply {
            text = label
            isCheckable = checkable
            isClickable = true
            isCheckedIconVisible = false
            chipBackgroundColor = resources.getColorStateList(R.color.metronome_chip_bg)
            chipStrokeColor = resources.getColorStateList(R.color.metronome_chip_stroke)
            setTextColor(resources.getColorStateList(R.color.metronome_chip_text))
            // A stroke width equal to the display density is 1dp expressed in pixels.
            chipStrokeWidth = resources.displayMetrics.density
        }
    }

    fun refreshPresets() {
        // The list is rebuilt from scratch each time, so callers can run this again after adding
        // or deleting a preset.
        presetsContainer.removeAllViews()
        // Without full access, an empty list is used, so only the empty-state text is shown.
        val presets = if (unlocked) MetronomePrefs.loadPresets() else ArrayList()
        presetsEmpty.visibility = if (presets.isEmpty()) View.VISIBLE else View.GONE
        val inflater = LayoutInflater.from(this)
        for (preset in presets) {
            val row = inflater.inflate(R.layout.metronome_preset_row, presetsContainer, false)
            row.findViewById<TextView>(R.id.metronomePresetName).text = preset.name
            val ps = preset.toSettings()
            // Builds a summary such as "120 BPM · 4/4", followed by the subdivision label when it
            // is above 1 and the cross-rhythm label when it is 2 or more.
            val summary = buildString {
                append("${ps.bpm} BPM · ${ps.beatsPerBar}/4")
                if (ps.subdivision > 1) {
                    append(" · ")
                    val labelRes = when (ps.subdivision) {
                        2 -> "metronome_sub_eighth"
                        3 -> "metronome_sub_triplet"
                        4 -> "metronome_sub_sixteenth"
                        else -> "metronome_sub_quarter"
                    }
                    val resId = resources.getIdentifier(labelRes, "string", packageName)
                    val label = if (resId != 0) getString(resId) else labelRes
                    append(label)
                }
                if (ps.crossRhythm >= 2) {
                    append(" · ")
                    append(ps.crossRhythmLabel)
                }
            }
            row.findViewById<TextView>(R.id.metronomePresetSummary).text = summary
            // The row and its delete button share one listener type and are told apart by codes 0
            // and 1.
            row.setOnClickListener(PresetClickListener(this, preset, 0))
            row.findViewById<View>(R.id.metronomePresetDelete).setOnClickListener(PresetClickListener(this, preset, 1))
            presetsContainer.addView(row)
        }
    }

    override fun onPause() {
        // Stops playback and persists the current settings whenever the screen leaves the
        // foreground.
        stopMetronome()
        MetronomePrefs.saveSettings(settings)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        UiHelper.updateProTrialBanner(this)
    }

    override fun onDestroy() {
        // Stops the engine and drops its reference to this activity, so no callbacks reach a
        // destroyed screen.
        engine.stop()
        engine.function = null
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Packs the four core settings under short keys; the bpm key matches the one used in the
         * stop analytics event.
         */
        fun toBundle(settings: MetronomeSettings): Bundle = Bundle().apply {
            putInt("bpm", settings.bpm)
            putInt("beats", settings.beatsPerBar)
            putInt("subdivision", settings.subdivision)
            putInt("cross", settings.crossRhythm)
        }
    }
}
