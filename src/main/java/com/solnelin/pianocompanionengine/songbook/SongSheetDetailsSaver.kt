/*
 * Copies the dialog's edited fields into the SongSheet when a dialog button is clicked, then runs
 * the onSaved callback. The date is read from a LongRef that a date picker listener may have
 * updated.
 */
package com.solnelin.pianocompanionengine.songbook

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import app.tasks2.CallbackAction
import kotlin.jvm.internal.Ref

class SongSheetDetailsSaver(
    private val sheet: SongSheet,
    private val titleField: EditText,
    private val authorField: EditText,
    private val dateMs: Ref.LongRef,
    private val keySpinner: Spinner,
    private val tempoField: EditText,
    private val beatsField: EditText,
    private val onSaved: CallbackAction,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        sheet.title = titleField.text.toString().trim()
        sheet.author = authorField.text.toString().trim()
        sheet.dateEpochMs = dateMs.element
        val keyIndex = keySpinner.selectedItemPosition
        // Spinner position 0 means no key, and position n maps to ChromaticScale.semitones[n - 1].
        sheet.key = if (keyIndex <= 0) null else ChromaticScale.semitones[keyIndex - 1]
        // Unparsable text, including text with surrounding spaces, falls back to 120 before
        // clamping to 30..200, so "250" becomes 200.
        sheet.tempoBpm =
            (tempoField.text.toString().toIntOrNull() ?: 120).coerceIn(30, 200)
        // Falls back to 4 beats when the text is unparsable and clamps to 1..16, so "0" becomes 1.
        sheet.beatsPerMeasure =
            (beatsField.text.toString().toIntOrNull() ?: 4).coerceIn(1, 16)
        onSaved.invoke()
    }
}
