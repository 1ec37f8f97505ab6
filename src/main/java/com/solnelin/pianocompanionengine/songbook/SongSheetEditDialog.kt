/*
 * Inflates a form and fills it from the sheet, then writes every field back only when the positive
 * button is pressed, and calls onSaved after that. Cancelling leaves the sheet untouched. The
 * picked date is held in a local captured by both the picker listener and the save handler, so a
 * new date sticks only if the dialog is saved. Spinner row 0 means no key, and rows 1 and up map
 * to KEY_OPTIONS.
 */
package com.solnelin.pianocompanionengine.songbook

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ViewIds
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.DateFormat
import java.util.Date

/**
 * Edit dialog for a sheet's metadata (title, author, date, key, tempo, beats-per-measure).
 */
object SongSheetEditDialog {

    /**
     * Order matters: both setSelection and the save handler map spinner row r to KEY_OPTIONS[r -
     * 1].
     */
    private val KEY_OPTIONS = Semitone.SemitoneCompanion.run {
        listOf(
            c, cSharp, dFlat, d, dSharp, eFlat, e, f, fSharp, gFlat, g, gSharp,
            aFlat, a, aSharp, bFlat, b
        )
    }

    fun showEditor(activity: FragmentActivity, sheet: SongSheet, onSaved: () -> Unit) {
        val view: View = activity.layoutInflater.inflate(LayoutIds.resIdLowerI0, null)
        val title = view.findViewById<EditText>(ViewIds.resIdLowerH8)
        val author = view.findViewById<EditText>(ViewIds.resIdLowerC8)
        val date = view.findViewById<Button>(ViewIds.resIdLowerE8)
        val keySpinner = view.findViewById<Spinner>(ViewIds.resIdLowerF8)
        val tempo = view.findViewById<EditText>(ViewIds.resIdLowerG8)
        val beats = view.findViewById<EditText>(ViewIds.resIdLowerD8)

        title.setText(sheet.title)
        author.setText(sheet.author)
        tempo.setText(sheet.tempoBpm.toString())
        beats.setText(sheet.beatsPerMeasure.toString())

        // A zero or negative stored date is shown as the current time, and saving then stores that
        // time.
        var editDateMs = if (sheet.dateEpochMs > 0L) sheet.dateEpochMs else System.currentTimeMillis()
        val dateFmt = DateFormat.getDateInstance(DateFormat.MEDIUM)
        date.text = dateFmt.format(Date(editDateMs))
        date.setOnClickListener {
            val picker = MaterialDatePicker.Builder.datePicker()
                .setSelection(editDateMs)
                .build()
            // The selection is the picker's epoch-millisecond value, which becomes the new local
            // date and is reformatted on the button.
            picker.addOnPositiveButtonClickListener { sel ->
                editDateMs = sel
                date.text = dateFmt.format(Date(editDateMs))
            }
            picker.show(activity.supportFragmentManager, "songMetaDate")
        }

        val keyLabels = buildList {
            add(activity.getString(ResourceIdTable.resIdLowAe))
            KEY_OPTIONS.forEach { add(it.name) }
        }
        keySpinner.adapter = ArrayAdapter(
            activity,
            android.R.layout.simple_spinner_dropdown_item,
            keyLabels
        )
        // Matches on value and accidental rather than identity. A key not in the list gives -1,
        // and a null key also gives -1, so maxOf selects row 0 in both cases.
        val idx = sheet.key?.let { k ->
            KEY_OPTIONS.indexOfFirst { it.value == k.value && it.accidental == k.accidental }
        } ?: -1
        keySpinner.setSelection(maxOf(0, idx + 1))

        AlertDialog.Builder(activity)
            .setTitle(ResourceIdTable.resIdCapX0)
            .setView(view)
            .setPositiveButton(ResourceIdTable.resIdCapSc) { _, _ ->
                sheet.title = title.text.toString().trim()
                sheet.author = author.text.toString().trim()
                sheet.dateEpochMs = editDateMs
                val sel = keySpinner.selectedItemPosition
                sheet.key = if (sel <= 0) null else KEY_OPTIONS[sel - 1]
                // Non-numeric tempo saves 120, and numeric input is clamped to 30..200, so "250"
                // saves 200.
                sheet.tempoBpm = tempo.text.toString().toIntOrNull()
                    ?.coerceIn(30, 200) ?: 120
                // Beats are clamped to 1..16, so "0" saves 1, and blank or non-numeric input saves
                // 4.
                sheet.beatsPerMeasure = beats.text.toString().toIntOrNull()
                    ?.coerceIn(1, 16) ?: 4
                onSaved()
            }
            .setNegativeButton(ResourceIdTable.resIdLowP0, null)
            .show()
    }
}
