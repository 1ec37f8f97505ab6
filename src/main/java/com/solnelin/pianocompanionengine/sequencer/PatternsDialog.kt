/*
 * Shows a dialog where the user picks a key, a mode and the degree, length and repeat values, then
 * either types a progression or taps a stored one. The resulting chords are written into the host
 * activity's track. Changing either spinner rebuilds the list of stored patterns for the selected
 * mode, displayed in the selected key. Both write paths take the same steps: check the
 * lite-version gate, write through the shared pattern service, transpose the track, call
 * ItemsReloaded and dismiss the dialog. The view fields are lateinit and are assigned only in
 * onCreate.
 */
package com.solnelin.pianocompanionengine.sequencer

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseGridActivity
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIds2
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ChordGenerator
import com.solnelin.pianocompanionengine.services.NoteSpelling
import com.solnelin.pianocompanionengine.services.ProgressionPattern
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.TrackTransposer
import com.solnelin.view.NumberPicker
import theory.Mode
import theory.ModeType
import util.CollectionUtils
import util.ListViewUtils

class PatternsDialog(private val activity: BaseGridActivity) : AppCompatDialog(activity),
    View.OnClickListener {
    /**
     * Holds the display names in Mode.values() order, so an index into this list is also an index
     * into Mode.values().
     */
    private lateinit var modes: ArrayList<String>
    private lateinit var degreePicker: NumberPicker
    private lateinit var lengthPicker: NumberPicker
    private lateinit var repeatPicker: NumberPicker
    private lateinit var keySpinner: Spinner
    private lateinit var modeSpinner: Spinner
    private lateinit var inputField: TextView
    private lateinit var listView: ListView

    /**
     * Although typed as ChordGenerator and taken from preferenceStore, it both supplies the stored
     * patterns and writes chords into the track.
     */
    private val patternService: ChordGenerator = AppContainer.instance.preferenceStore

    /**
     * Each call replaces the list adapter, so the list always shows the patterns for the current
     * mode, displayed with the current key and mode type.
     */
    private fun refreshList() {
        val patterns = patternService.getPatternsForMode(selectedChordType)
        listView.adapter = ScaleItemAdapter(activity, LayoutIds.scaleItem,
            patterns,
            selectedSemitone, selectedMode)
        ListViewUtils.enableFastScrollAlways(listView)
    }

    /**
     * Blank or whitespace-only input closes the dialog without touching the track. When
     * warnLiteVersion(3) returns true, the method stops and the dialog stays open.
     */
    private fun addPattern() {
        val pattern = inputField.text.toString().trim()
        if (pattern.isEmpty()) {
            dismiss()
            return
        }
        if (activity.warnLiteVersion(3)) {
            return
        }
        val track = activity.track
        val key = selectedSemitone
        val modeType = selectedMode
        val degree = degreePicker.value
        val length = lengthPicker.value
        val repeat = repeatPicker.value
        patternService.addChordsFromText(track, key, modeType, pattern, degree, length, repeat)

        // The whole track is transposed only after the new chords are written, and the activity is
        // notified after that.
        TrackTransposer.transposeTrack(activity.track)
        activity.ItemsReloaded()
        dismiss()
    }

    private val selectedChordType: Mode
        get() {
            val selectedItem = modeSpinner.selectedItem
            val selectedText = selectedItem.toString()
            // Turns the spinner text back into a Mode through its position in modes, so the third
            // name gives Mode.values()[2]. If two modes shared a display name, indexOf would
            // return the first one.
            val modeType = Mode.values()[modes.indexOf(selectedText)]
            return modeType
        }

    private val selectedMode: ModeType
        get() {
            val chordType = selectedChordType
            return ModeType.getModeByType(chordType, AppContainer.instance.chordDatabase)
        }

    private val selectedSemitone: Semitone
        get() {
            // The spinner position is read as a semitone index, matching the order of
            // NoteSpelling.allSemitoneNames used to fill the spinner; the result is spelled with
            // sharps.
            val position = keySpinner.selectedItemPosition
            return Semitone.fromIndex(position, Accidental.Sharp)
        }

    override fun onClick(v: View) {
        if (v.id == ResourceIds2.resIdG) { //Add
            addPattern()
        } else if (v.id == ResourceIds2.resIdLowerZ) { //Cancel
            dismiss()
        }
    }

    private fun setupModeSpinner() {
        modes = ArrayList()
        for (modeType in Mode.values()) {
            modes.add(ModeType.getDisplayName(modeType))
        }
        val spinnerArrayAdapter = ArrayAdapter(activity, LayoutIds.spinnerItem, CollectionUtils.toStringArray(modes))
        spinnerArrayAdapter.setDropDownViewResource(LayoutIds.spinnerDropDown)
        modeSpinner.adapter = spinnerArrayAdapter
        // Both spinner listeners call onSelectionChanged, so any change of key or mode refreshes
        // the list; clearing the selection does nothing.
        modeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelectionChanged(this@PatternsDialog)
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
    }

    private fun setupKeySpinner() {
        val spinnerArrayAdapter = ArrayAdapter(activity, LayoutIds.spinnerItem, NoteSpelling.allSemitoneNames())
        spinnerArrayAdapter.setDropDownViewResource(LayoutIds.spinnerDropDown)
        keySpinner.adapter = spinnerArrayAdapter
        keySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelectionChanged(this@PatternsDialog)
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.instance.logScreenView("PatternsDialog")
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.patternsDialog)
        val addButton = findViewById<Button>(ResourceIds2.resIdG)
        addButton!!.setOnClickListener(this)
        val cancelButton = findViewById<Button>(ResourceIds2.resIdLowerZ)
        cancelButton!!.setOnClickListener(this)

        inputField = findViewById(ResourceIds2.resIdE9)
        inputField.hint = "i, IV, 5, 6 ..."

        // The listener returns true for every editor action, which consumes it; only the Done
        // action adds the pattern.
        inputField.setOnEditorActionListener(fun(_: TextView?, actionId: Int, _: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addPattern()
            }
            return true
        })

        degreePicker = findViewById(ResourceIds2.resIdLowerT1)
        lengthPicker = findViewById(ResourceIds2.resIdLowerQ1)
        repeatPicker = findViewById(ResourceIds2.resIdLowerU1)
        keySpinner = findViewById(ResourceIds2.resIdZ6)
        modeSpinner = findViewById(ResourceIds2.resIdA4)
        // refreshList is reached from these spinner listeners and reads listView, which is
        // assigned only after this setup.
        setupKeySpinner()
        setupModeSpinner()
        listView = findViewById(ResourceIds2.resIdV3)
        listView.setOnItemClickListener { parent, view, position, id ->
            onPatternItemClick(this, parent, view, position, id)
        }
    }

    companion object {
        fun onSelectionChanged(dialog: PatternsDialog) {
            dialog.refreshList()
        }

        /**
         * Fills the track from the tapped stored pattern. Like addPattern, this path also calls
         * ItemsReloaded on the activity.
         */
        private fun onPatternItemClick(dialog: PatternsDialog, @Suppress("UNUSED_PARAMETER") parent: AdapterView<*>?, @Suppress("UNUSED_PARAMETER") view: View?,
            position: Int, @Suppress("UNUSED_PARAMETER") id: Long) {
            if (dialog.activity.warnLiteVersion(3)) {
                return
            }
            val patternService = dialog.patternService
            val track = dialog.activity.track
            val key = dialog.selectedSemitone

            // The tapped row is the adapter's item at that position, cast to ProgressionPattern.
            // The list was built for the mode selected at the last refresh, and fillTrack receives
            // no mode argument.
            val pattern = dialog.listView.adapter.getItem(position) as ProgressionPattern

            // Degree, length and repeat are read from the pickers at tap time, so changing a
            // picker after the list was built still takes effect.
            val degree = dialog.degreePicker.value
            val length = dialog.lengthPicker.value
            val repeat = dialog.repeatPicker.value
            patternService.fillTrack(track, key, pattern, degree, length, repeat)
            TrackTransposer.transposeTrack(dialog.activity.track)
            dialog.activity.ItemsReloaded()

            dialog.dismiss()
        }
    }
}
