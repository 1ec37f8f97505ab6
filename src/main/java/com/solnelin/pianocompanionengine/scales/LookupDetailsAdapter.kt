package com.solnelin.pianocompanionengine.scales

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppRaterView
import com.solnelin.pianocompanionengine.BaseGridActivity
import com.solnelin.pianocompanionengine.ChordGridView
import com.solnelin.pianocompanionengine.ChordGroupPickerView
import com.solnelin.pianocompanionengine.ChordIntervalsView
import com.solnelin.pianocompanionengine.CustomChordOptionsRowView
import com.solnelin.pianocompanionengine.GrandStaffView
import com.solnelin.pianocompanionengine.InversionsView
import com.solnelin.pianocompanionengine.OctavePlayerPanelView
import com.solnelin.pianocompanionengine.PianoView
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.sequencer.TrackItemType
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.IntValueCallback

/**
 * The rows of [LookupDetailsFragment]: each [ListRowItem]'s type is its view type. Keyboards (5, 6),
 * staves (1, 2, 3), the scale's intervals (22), the chord's intervals (28), the octave player (23), similar scales (26), inversions (31),
 * chords for every key (32), a scale's chords (10) and the rate card (27) get their own views; the other rows are a title with
 * a value, a switch, a spinner, a number picker or the item-type radio group.
 */
class LookupDetailsAdapter(
    @JvmField val fragment: LookupDetailsFragment,
    activity: Activity?,
    @JvmField val items: ArrayList<ListRowItem>
) : ArrayAdapter<ListRowItem>(activity ?: fragment.requireContext(), R.layout.lookup_details_row, items) {

    override fun getItemViewType(position: Int): Int = getItem(position)!!.type

    // Above the highest row type in use (35).
    override fun getViewTypeCount(): Int = 36

    /** A piano made in code gets no onFinishInflate, so its keys are inflated here, as in the list's other pianos. */
    private fun newPiano(): PianoView = PianoView(context, null).apply {
        initKeys()
        autoScroll = true
        largeMode = true
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = getItem(position)!!
        return when (row.type) {
            5 -> {
                val piano = convertView as? PianoView ?: newPiano()
                val scale = row.value as Scale
                synchronized(fragment.fingeringConverter!!) {
                    piano.setChordWithValues(scale, fragment.leftFingering, fragment.rightFingering)
                }
                piano.setForceOctave(fragment.viewMode)
                piano
            }
            6 -> {
                val piano = convertView as? PianoView ?: newPiano()
                when (val payload = row.value) {
                    is Chord -> piano.setFormulaWithRoot(payload.notes, payload.root.value)
                    is TrackItemChord -> payload.getSemitone()?.let { piano.setFormulaWithRoot(payload.getFormula(), it.value) }
                }
                piano.setForceOctave(fragment.viewMode)
                piano
            }
            10 -> {
                // The scale's chords by group: a tap plays a chord; a checked row (the progression
                // builder's pane) adds the chord to the track with "+". A scale with no chords
                // hides the row.
                val picker = convertView as? ChordGroupPickerView ?: ChordGroupPickerView(context).apply {
                    layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                picker.setExecuteType(if (row.checked == true) ChordGroupPickerView.ExecuteType.add else ChordGroupPickerView.ExecuteType.play)
                picker.setScale(row.value as Scale)
                val empty = picker.isChordListEmpty
                picker.setLabelsVisible(!empty)
                picker.visibility = if (empty) View.GONE else View.VISIBLE
                picker
            }
            31 -> {
                val view = convertView as? InversionsView ?: InversionsView(context)
                view.setChord(row.value as Chord)
                // A tapped inversion opens its details (DispatchingClickListener kind 11).
                view.setOnInversionClickedListener(DurationChangeListener(this))
                view
            }
            1 -> {
                // The chord on two staves, the second in stave mode 2, at the pane's octave.
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.staff_row, parent, false)
                val staff = view.findViewById<GrandStaffView>(R.id.staff)
                val rightStaff = view.findViewById<GrandStaffView>(R.id.rightStaff)
                staff.setSupportStaffSwitch(false)
                rightStaff.setSupportStaffSwitch(false)
                staff.showSingleNote(fragment.viewMode, row.value as Chord)
                rightStaff.setStaveMode(2)
                rightStaff.showSingleNote(fragment.viewMode, row.value as Chord)
                view
            }
            27 -> {
                // Once the rater is answered, the chord or scale page is rebuilt without it.
                val rater = convertView as? AppRaterView ?: AppRaterView(context, null).apply { initViews() }
                rater.setOnRateActionCompletedListener {
                    when (val payload = row.value) {
                        is Chord -> fragment.showChordDetails(payload)
                        is Scale -> fragment.showScaleDetails(payload, true)
                    }
                }
                rater
            }
            32 -> {
                val view = convertView as? ChordGridView ?: ChordGridView(context)
                view.setChord(row.value as Chord)
                view.setOnInversionClickedListener { clicked -> fragment.showChordDetails(clicked) }
                view
            }
            2, 3 -> {
                // The scale on the treble staff (2) and on the bass staff (3), at the pane's octave.
                val staff = convertView as? GrandStaffView ?: GrandStaffView(context, null).apply {
                    setSupportStaffSwitch(false)
                    // The staff scales with its width: 500 x 120 dp keeps its proportions.
                    val density = context.resources.displayMetrics.density
                    layoutParams = AbsListView.LayoutParams((500 * density).toInt(), (120 * density).toInt())
                }
                if (row.type == 3) staff.setStaveMode(2)
                staff.showScoreWithOctave(fragment.viewMode, row.value as Scale)
                staff
            }
            22 -> {
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.scale_intervals_row, parent, false)
                fragment.scale?.let { (view as ScaleIntervalsView).setScale(it) }
                view
            }
            28 -> {
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.chord_intervals_row, parent, false)
                fragment.chord?.let { (view as ChordIntervalsView).setChord(it) }
                view
            }
            23 -> {
                // Made anew for each bind: the panel holds the scale or chord it plays.
                val panel = OctavePlayerPanelView(context, null)
                when (val payload = row.value) {
                    is Chord -> panel.setChord(payload)
                    is Scale -> panel.setScale(payload)
                }
                panel.setOnOctaveChangedListener(row.playListener)
                panel.setupViews()
                panel
            }
            26 -> {
                val grid = convertView as? SimilarScalesGridView ?: SimilarScalesGridView(context, null)
                fragment.scale?.let { if (grid.currentScale !== it) grid.setBaseScale(it) }
                grid
            }
            else -> bindTextRow(row, convertView ?: LayoutInflater.from(context).inflate(R.layout.lookup_details_row, parent, false))
        }
    }

    private fun bindTextRow(row: ListRowItem, view: View): View {
        val title = view.findViewById<TextView>(R.id.title)
        val value = view.findViewById<TextView>(R.id.value)
        val toggle = view.findViewById<CompoundButton>(R.id.toggle)
        val spinner = view.findViewById<Spinner>(R.id.row_spinner)
        val picker = view.findViewById<NumberPicker>(R.id.row_picker)
        val primary = view.findViewById<ImageButton>(R.id.primary_button)
        val secondary = view.findViewById<ImageButton>(R.id.secondary_button)
        val radioGroup = view.findViewById<RadioGroup>(R.id.item_type_group)
        val chordOptions = view.findViewById<CustomChordOptionsRowView>(R.id.chordOptionsRow)
        val scaleOptions = view.findViewById<CustomScaleOptionsRowView>(R.id.scaleOptionsRow)
        for (v in arrayOf(value, toggle, spinner, picker, primary, secondary, radioGroup, chordOptions, scaleOptions)) v.visibility = View.GONE
        toggle.setOnCheckedChangeListener(null)
        radioGroup.setOnCheckedChangeListener(null)
        picker.setOnValueChangedListener(null)
        title.textSize = if (row.type == 4) 19f else 16f
        title.text = row.title ?: row.label ?: (row.value as? CharSequence) ?: Html.fromHtml((row.value as? Scale)?.getDisplayName()
            ?: (row.value as? Chord)?.getDisplayName() ?: "")
        view.setOnClickListener(row.click)
        view.isClickable = row.click != null
        val trackItem = fragment._trackItem
        when (row.type) {
            7, 21 -> {
                if (row.type == 7) title.setText(R.string.favourite) else title.setText(R.string.arpeggio)
                toggle.visibility = View.VISIBLE
                toggle.isChecked = row.checked == true
                toggle.setOnCheckedChangeListener { button, isChecked ->
                    // Kept on the row so that a recycled view shows the new state.
                    row.checked = isChecked
                    row.checkedListener?.onCheckedChanged(button, isChecked)
                }
            }
            8, 9 -> {
                // The title comes from a string resource, kept in titleRes or intValue.
                val res = if (row.titleRes != 0) row.titleRes else row.intValue
                if (res != 0) title.setText(res)
                value.visibility = View.VISIBLE
                value.text = (row.value as? CharSequence) ?: row.title
            }
            11, 19, 20, 24, 25, 33 -> {
                title.text = row.label ?: if (row.intValue != 0) context.getString(row.intValue) else ""
                value.visibility = View.VISIBLE
                value.text = if (row.type == 33) {
                    android.text.TextUtils.concat(row.title ?: "", "  ", row.secondValue ?: "")
                } else (row.value as? CharSequence) ?: row.title
                // The fingering rows' button opens the fingerings shared for this scale and root.
                val click = row.click ?: if (row.type == 24 || row.type == 25) FingeringClickListener2(this, 0) else null
                if (click != null) {
                    primary.visibility = View.VISIBLE
                    primary.setOnClickListener(click)
                }
                if (row.popup != null) {
                    secondary.visibility = View.VISIBLE
                    secondary.setOnClickListener(row.popup)
                }
            }
            12 -> {
                title.setText(R.string.inversion)
                spinner.visibility = View.VISIBLE
                val names = context.resources.getStringArray(R.array.inversion_names)
                spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, names)
                // The listener goes on after the saved inversion is set, so restoring it does not
                // rebuild the list.
                spinner.onItemSelectedListener = null
                spinner.setSelection(trackItem?.getChord()?.getInversion() ?: 0, false)
                spinner.onItemSelectedListener = row.selectionListener
            }
            13, 18 -> {
                val chord = trackItem?.getChord()
                val semitone = if (row.type == 13) chord?.getSemitone() else chord?.getBassSemitone()
                value.visibility = View.VISIBLE
                value.text = semitone?.name ?: ""
                val activity = fragment.activity as? com.solnelin.pianocompanionengine.BaseActivity
                if (activity != null) {
                    primary.visibility = View.VISIBLE
                    primary.setOnClickListener { v ->
                        val popup = com.solnelin.pianocompanionengine.RootPopupController(activity, primary, semitone)
                        LookupDetailsFragment.showRootPopup(fragment, popup, v, row.type == 18)
                    }
                }
            }
            14, 15, 16 -> if (trackItem != null) {
                picker.visibility = View.VISIBLE
                // Duration and repeats run 1..32, the octave 1..7.
                picker.minValue = 1
                picker.maxValue = if (row.type == 16) 7 else 32
                picker.value = when (row.type) {
                    14 -> trackItem.getDuration().toInt()
                    15 -> trackItem.getRepeats()
                    else -> trackItem.getOctave()
                }
                // Each change goes into the fragment's track item and is reported to the host.
                val listener: IntValueCallback = when (row.type) {
                    14 -> DurationChangeListener(this)
                    15 -> LookupOptionListener(this, 1)
                    else -> LookupOptionListener(this, 0)
                }
                picker.setOnValueChangedListener { _, _, newVal -> listener.onValueChanged(newVal) }
            }
            17 -> if (trackItem != null) {
                title.text = ""
                radioGroup.visibility = View.VISIBLE
                radioGroup.check(if (trackItem.getType() === TrackItemType.Silence) R.id.rbSilence else R.id.rbChord)
                radioGroup.setOnCheckedChangeListener(row.applyListener)
            }
            29 -> view.setOnClickListener { (fragment.activity as BaseGridActivity).showPatternsDialog() }
            30 -> title.setText(R.string.customize)
            4 -> {
                // The chord's own header (section 1) on the chords screen carries the edit button
                // of a user's own chord (one with a uuid), which opens the custom chord dialog.
                val chord = fragment.chord
                val listener = fragment.chordsActivity
                if (row.count == 1 && chord?.uuid != null && listener != null) {
                    chordOptions.bind(chord, listener, listener)
                    chordOptions.visibility = View.VISIBLE
                }
                // So does the scale's own header (section 5) for a user's own scale, with the scale dialog.
                val scale = fragment.scale
                val scaleListener = fragment.scaleActivity
                if (row.count == 5 && scale?.uuid != null && scaleListener != null) {
                    scaleOptions.bind(scale, scaleListener, scaleListener)
                    scaleOptions.visibility = View.VISIBLE
                }
            }
        }
        return view
    }
}
