/*
 * Turns a long press on a list item inside a dialog into a yes/no confirmation for that item.
 * Variant 0 treats the host as a RecordsDialog and passes the record to a
 * DeleteDialogClickListener, and any other variant treats it as a ChordProgressionDialog and
 * passes the song to a SongDialogButtonListener. The host and item casts throw if the variant does
 * not match the dialog or adapter.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.sequencer.Song
import app.chords.ui.ChordProgressionDialog
import app.chords.ui.SongDialogButtonListener

class ItemLongClickListener(private val host: AppCompatDialog, private val variant: Int) :
    AdapterView.OnItemLongClickListener {

    override fun onItemLongClick(parent: AdapterView<*>, view: View?, position: Int, id: Long): Boolean {
        when (variant) {
            0 -> {
                val fragment = host as RecordsDialog
                val record = parent.getItemAtPosition(position) as PianoRecordItemDto
                val activity: AppCompatActivity = fragment.activity
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.delete)
                val message: String = activity.getResources().getString(R.string.are_you_sure)
                builder.setMessage(message)
                // The dialog cannot be cancelled, so it closes only through yes or no, and the
                // null listener on no just dismisses it.
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.yes, DeleteDialogClickListener(fragment, record, 0))
                builder.setNegativeButton(R.string.no, null)
                builder.show()
            }
            else -> {
                // The local host shadows the property with its cast type.
                val host = host as ChordProgressionDialog
                val song = parent.getItemAtPosition(position) as Song
                val activity = host.activity
                val builder = AlertDialog.Builder(activity)
                val message = activity.resources.getString(R.string.are_you_sure)
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.yes, SongDialogButtonListener(song, host, 0))
                builder.setNegativeButton(R.string.no, null)
                builder.show()
            }
        }
        // Returning true consumes the long press, so the adapter does not also fire a regular item
        // click.
        return true
    }
}
