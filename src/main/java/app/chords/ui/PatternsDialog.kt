/*
 * Builds a chord track from a typed list of chord tokens, or from a preset progression picked for
 * a root note and mode. onCreate wires the root and mode spinners so that each selection calls
 * populateList. populateList filters a shared preset table by mode and shows the matches in
 * patternList. Tapping a preset copies its degrees into the text field. applyPatterns reads that
 * text, the root, the mode and the three pickers, replaces the activity's track with one chord per
 * parsed token, resets the track key, notifies the activity and dismisses. OK and the text field's
 * editor action both run applyPatterns, while Cancel only dismisses.
 */
package app.chords.ui

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseGridActivity
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.TrackIndexes
import com.solnelin.view.NumberPicker
import theory.Mode
import theory.ModeType

/**
 * The dialog holds a BaseGridActivity so it can replace activity.track and call warnLiteVersion
 * and onTrackItemChanged on it.
 */
class PatternsDialog(_activity: BaseGridActivity) : AppCompatDialog(_activity, 0), View.OnClickListener {

    internal val activity: BaseGridActivity = _activity
    private lateinit var patternText: TextView
    internal lateinit var patternList: ListView
    internal lateinit var rootSpinner: Spinner
    private lateinit var modeSpinner: Spinner
    /**
     * Holds the display names in ModeType.values() order, so applyPatterns and populateList can
     * map a selected name back to its ModeType by index.
     */
    private lateinit var modeNames: ArrayList<String>
    /**
     * These pickers stay nullable until onCreate fills them. applyPatterns dereferences them with
     * !!, so it must only run after onCreate.
     */
    internal var octavePicker: NumberPicker? = null
    internal var durationPicker: NumberPicker? = null
    internal var repeatsPicker: NumberPicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance().logScreenEvent("PatternsDialog", "screen_view", null)
        supportRequestWindowFeature(1)
        setContentView(R.layout.chordprogression_patterns)
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(this)
        findViewById<Button>(R.id.btnOk)!!.setOnClickListener(this)

        patternText = findViewById<TextView>(R.id.tvPattern)!!
        patternText.hint = "i, IV, 5, 6 ..."
        // Any editor action on the pattern field, such as the keyboard's done key, applies the
        // patterns the same way OK does. Returning true consumes the action.
        patternText.setOnEditorActionListener { _, _, _ -> applyPatterns(); true }
        octavePicker = findViewById(R.id.etOctave)
        durationPicker = findViewById(R.id.etDuration)
        repeatsPicker = findViewById(R.id.etRepeats)

        rootSpinner = findViewById<Spinner>(R.id.root)!!
        modeSpinner = findViewById<Spinner>(R.id.mode)!!
        val noteNames = NoteNames.allNoteNames()
        // Spinner positions follow NoteNames.allNoteNames() order, and both applyPatterns and
        // populateList turn the selected position into a Semitone with resolveSemitone.
        val rootAdapter = ArrayAdapter(activity, R.layout.simple_spinner_item_white, noteNames)
        rootAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item_white)
        rootSpinner.adapter = rootAdapter
        // Changing the root rebuilds the preset list, because the adapter renders each row's
        // chords for the selected key.
        rootSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) { populateList(this@PatternsDialog) }
            override fun onNothingSelected(parent: AdapterView<*>) { populateList(this@PatternsDialog) }
        }

        val modes = ModeType.values()
        val names = java.util.ArrayList<String>()
        for (item in modes) {
            // Ionian and Aeolian also show their common names
            val name = when (item) {
                ModeType.Ionian -> "Ionian (Major)"
                ModeType.Aeolian -> "Aeolian (Natural Minor)"
                else -> item.name
            }
            names.add(name)
        }
        // A selected string maps back to its mode because names are added one per entry in
        // values() order. For example, "Aeolian (Natural Minor)" sits at the index of
        // ModeType.Aeolian.
        modeNames = names
        val modeNameArray = names.toTypedArray()
        val modeAdapter = ArrayAdapter(activity, R.layout.simple_spinner_item_white, modeNameArray)
        modeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item_white)
        modeSpinner.adapter = modeAdapter
        modeSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) { populateList(this@PatternsDialog) }
            override fun onNothingSelected(parent: AdapterView<*>) { populateList(this@PatternsDialog) }
        }

        patternList = findViewById<ListView>(R.id.lvPatterns)!!
        // Tapping a preset only fills the text field and does not apply it. OK then parses the
        // copied numbers as scale degrees.
        patternList.onItemClickListener = OnItemClickListener { parent, view, position, id ->
            run {
                val chordIndexes = patternList.adapter.getItem(position) as TrackIndexes
                val text = StringBuilder()
                for (i in chordIndexes.tracks) text.append("$i, ")
                // Drops the trailing separator: degrees 1, 5, 6, 4 first build "1, 5, 6, 4, " and
                // end as "1, 5, 6, 4".
                text.setLength(text.length - 2)
                patternText.setText(text.toString())
            }
        }
    }

    /**
     * Rebuilds the activity's track from the typed tokens. Each token that parses adds one chord,
     * using the octave, duration and repeat values from the pickers.
     */
    fun applyPatterns() {
        val patterns = patternText.text.toString().trim { it <= ' ' }
        // Empty input closes the dialog and leaves the track untouched.
        if (patterns.isEmpty()) {
            dismiss()
            return
        }
        // When warnLiteVersion(3) returns true, the method stops before clearing the track and the
        // dialog stays open.
        if (activity.warnLiteVersion(3)) return

        val track = activity.track
        val rootSemitone = Semitone.resolveSemitone(rootSpinner.selectedItemPosition, Accidental.Sharp)
        val noteMode = ModeType.values()[modeNames.indexOf(modeSpinner.selectedItem.toString())]
        val chordLookup: Mode = Mode.create(noteMode, AppContainer.instance.chordFilter)
        val octave = octavePicker!!.value
        val duration = durationPicker!!.value
        val repeats = repeatsPicker!!.value

        // Existing items are removed first, so the parsed chords replace the track instead of
        // extending it.
        track.RemoveAll()
        val trimmed = patterns.trim { it <= ' ' }
        if (trimmed.isNotEmpty()) {
            // Splits on every comma and every single space, so "i, IV" yields "i", "" and "IV".
            // The empty piece is skipped below.
            val parts = trimmed.split(Regex(",| ")).toTypedArray()
            for (pattern in parts) {
                val p = pattern.trim { it <= ' ' }
                if (p.isEmpty()) continue
                // Try a roman numeral, then a scale degree 1..7, then a chord name
                var pickedChord: Chord? = null
                try {
                    // If romanToInt or buildChord throws a RuntimeException here, the token is
                    // retried as a plain integer.
                    val noteNumber = JsonUtil.romanToInt(p)
                    pickedChord = chordLookup.buildChord(noteNumber, rootSemitone)
                } catch (e: RuntimeException) {
                    try {
                        var parsed: Int
                        try {
                            parsed = Integer.parseInt(p)
                        } catch (ex: NumberFormatException) {
                            throw RuntimeException("Invalid number $p")
                        }
                        // Non-numeric and out-of-range tokens are rethrown only to reach the inner
                        // catch, which leaves pickedChord null. For example, "8" goes on to the
                        // chord name lookup.
                        if (parsed < 1 || parsed > 7) throw RuntimeException("Invalid note range: $parsed")
                        pickedChord = chordLookup.buildChord(parsed, rootSemitone)
                    } catch (e2: RuntimeException) {
                        // falls back to the chord name lookup below
                    }
                }
                // This is also reached when buildChord returned null in either branch above.
                if (pickedChord == null) {
                    try {
                        pickedChord = AppContainer.instance.chordFilter.parseChord(p)
                    } catch (e: RuntimeException) {
                        // A token that matches none of the three forms is skipped without any
                        // message, and the remaining tokens are still added.
                        continue
                    }
                }
                track.addItem(pickedChord, octave, duration, repeats, false)
            }
        }
        // Runs after all chords are added, so the reset sees the finished track; then the chords
        // get their numerals in the track's scale and the grid is redrawn.
        JsonUtil.resetTrackKey(activity.track)
        activity.onTrackItemChanged(null)
        dismiss()
    }

    /**
     * Because presets lives in the companion, the table is built once and shared by every dialog
     * instance.
     */
    companion object {
        private var presets: List<TrackIndexes>? = null

        /**
         * Rebuilds patternList for the selected root and mode. It reads modeNames, both spinners
         * and patternList from the dialog, so onCreate must have set all of them.
         */
        private fun populateList(dialog: PatternsDialog) {
            val modes = ModeType.values()
            val noteMode = modes[dialog.modeNames.indexOf(dialog.modeSpinner.selectedItem.toString())]
            // The built-in presets are built once and kept in presets for later calls. Each preset
            // lists 1-based scale degrees under a ModeType.
            val mixes = presets ?: run {
                val fe = arrayOf(
                    TrackIndexes(ModeType.Ionian, *intArrayOf(1, 5, 6, 4)),
                    TrackIndexes(ModeType.Ionian, *intArrayOf(1, 3, 4, 2)),
                    TrackIndexes(ModeType.Ionian, *intArrayOf(1, 4, 5, 1)),
                    TrackIndexes(ModeType.Ionian, *intArrayOf(1, 6, 2, 5)),
                    TrackIndexes(ModeType.Ionian, *intArrayOf(1, 6, 2, 4)),
                    TrackIndexes(ModeType.Ionian, *intArrayOf(1, 2, 3, 4, 5)),

                    TrackIndexes(ModeType.Dorian, *intArrayOf(1, 3, 4, 1)),
                    TrackIndexes(ModeType.Dorian, *intArrayOf(1, 3, 4, 1, 7, 1)),
                    TrackIndexes(ModeType.Dorian, *intArrayOf(1, 4, 5, 1)),
                    TrackIndexes(ModeType.Dorian, *intArrayOf(1, 6, 7, 1)),
                    TrackIndexes(ModeType.Dorian, *intArrayOf(1, 2, 5, 1)),
                    TrackIndexes(ModeType.Dorian, *intArrayOf(1, 2, 4, 1)),

                    TrackIndexes(ModeType.Phrygian, *intArrayOf(1, 2, 3, 1)),
                    TrackIndexes(ModeType.Phrygian, *intArrayOf(1, 2, 3, 6)),
                    TrackIndexes(ModeType.Phrygian, *intArrayOf(1, 2, 6, 3)),
                    TrackIndexes(ModeType.Phrygian, *intArrayOf(1, 3, 7, 1)),
                    TrackIndexes(ModeType.Phrygian, *intArrayOf(1, 4, 1, 2, 1)),
                    TrackIndexes(ModeType.Phrygian, *intArrayOf(1, 5, 1, 2, 1)),

                    TrackIndexes(ModeType.Lydian, *intArrayOf(1, 2, 5, 1)),
                    TrackIndexes(ModeType.Lydian, *intArrayOf(1, 4, 6, 1)),
                    TrackIndexes(ModeType.Lydian, *intArrayOf(1, 5, 4, 6)),
                    TrackIndexes(ModeType.Lydian, *intArrayOf(1, 2, 4, 5)),
                    TrackIndexes(ModeType.Lydian, *intArrayOf(1, 2, 6, 4)),
                    TrackIndexes(ModeType.Lydian, *intArrayOf(1, 6, 2, 5)),

                    TrackIndexes(ModeType.Mixolydian, *intArrayOf(1, 7, 4, 4)),
                    TrackIndexes(ModeType.Mixolydian, *intArrayOf(1, 2, 4, 1)),
                    TrackIndexes(ModeType.Mixolydian, *intArrayOf(1, 2, 4, 7)),
                    TrackIndexes(ModeType.Mixolydian, *intArrayOf(1, 2, 3, 4)),
                    TrackIndexes(ModeType.Mixolydian, *intArrayOf(1, 2, 5, 7)),
                    TrackIndexes(ModeType.Mixolydian, *intArrayOf(1, 6, 4, 5, 7, 1)),
                    TrackIndexes(ModeType.Mixolydian, *intArrayOf(1, 4, 1, 7, 1)),

                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 2, 4, 1)),
                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 2, 5, 1)),
                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 4, 7, 3)),
                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 6, 3, 7)),
                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 6, 7, 5)),
                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 4, 7, 1)),
                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 6, 7, 1)),
                    TrackIndexes(ModeType.Aeolian, *intArrayOf(1, 4, 5, 1)),

                    TrackIndexes(ModeType.Locrian, *intArrayOf(1, 2, 4, 7)),
                    TrackIndexes(ModeType.Locrian, *intArrayOf(1, 5, 3, 2)),
                    TrackIndexes(ModeType.Locrian, *intArrayOf(1, 3, 1, 2)),
                    TrackIndexes(ModeType.Locrian, *intArrayOf(1, 3, 7, 1)),
                    TrackIndexes(ModeType.Locrian, *intArrayOf(1, 4, 5, 1)),
                    TrackIndexes(ModeType.Locrian, *intArrayOf(1, 7, 1, 7))
                )
                presets = fe.toList()
                fe.toList()
            }
            val list = java.util.ArrayList<TrackIndexes>()
            // Keeps the presets whose group equals the selected mode, in table order. Dorian, for
            // example, yields six entries.
            for (m in mixes) if (m.group == noteMode) list.add(m)

            val patternList = dialog.patternList
            // The adapter gets the same root Semitone and Mode that applyPatterns would use, so
            // each row matches what OK would build.
            val patternAdapter = ChordPatternAdapter(dialog.activity, R.layout.row, list)
            patternAdapter.rootSemitone = Semitone.resolveSemitone(dialog.rootSpinner.selectedItemPosition, Accidental.Sharp)
            patternAdapter.chordLookup = Mode.create(noteMode, AppContainer.instance.chordFilter)
            patternList.adapter = patternAdapter

            // Size the list to show all rows, measured from the first one
            val listAdapter = patternList.adapter
            // With no rows, the list keeps its previous height.
            if (listAdapter == null || listAdapter.count == 0) return
            // totalHeight holds a width spec capped at the list's current width, used only to
            // measure the first row.
            val totalHeight = View.MeasureSpec.makeMeasureSpec(patternList.width, View.MeasureSpec.AT_MOST)
            val listItem = listAdapter.getView(0, null, patternList)
            listItem.measure(totalHeight, View.MeasureSpec.UNSPECIFIED)
            val heightPair = listItem.measuredHeight
            // Every row is assumed to be as tall as the first, and dividers sit only between rows.
            // For example, 6 rows of 48 px with 2 px dividers give 6 × 48 + 2 × 5 = 298.
            val itemCount = listAdapter.count * heightPair
            val par = patternList.layoutParams
            par.height = itemCount + patternList.dividerHeight * (listAdapter.count - 1)
            patternList.layoutParams = par
            patternList.requestLayout()
        }
    }

    /**
     * OK applies the patterns and dismisses, unless warnLiteVersion stops it. Cancel dismisses
     * without touching the track.
     */
    override fun onClick(v: View) {
        when {
            v.id == R.id.btnOk -> applyPatterns()
            v.id == R.id.btnCancel -> dismiss()
        }
    }
}
