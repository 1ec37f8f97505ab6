/*
 * Handles the dialog button by sharing a recorded song under the typed name and then closing the
 * records dialog.
 */
package com.solnelin.pianocompanionengine

import android.content.DialogInterface
import android.widget.EditText
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.dto.RecordNoteDto

class RecordNameClickListener(
    private val input: EditText,
    private val itemDto: PianoRecordItemDto,
    private val owner: RecordsDialog,
    private val recordNotes: Array<RecordNoteDto>?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, whichButton: Int) {
        val value = input.text.toString().trim()
        // The input is trimmed, so blank or whitespace-only text falls back to the item's name; a
        // null name is then passed as an empty string.
        val songName = if (value.isEmpty()) {
            itemDto.name
        } else {
            value
        }
        // recordNotes must be non-null here, or the !! operator throws before the dialog is
        // dismissed.
        owner.activity.shareSong(songName ?: "", recordNotes!!)
        owner.dismiss()
    }
}
