package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.g_2
import androidx.appcompat.app.k_2
import androidx.appcompat.app.m0_2
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.sequencer.Song
import app.chords.ui.ChordProgressionDialog
import app.chords.ui.SongDialogButtonListener

/**
 * variant 0 expects a RecordsDialog host with PianoRecordItemDto items; any other value expects a
 * ChordProgressionDialog with Song items. A mismatch throws ClassCastException.
 */
class ItemLongClickListener(private val host: m0_2, private val variant: Int) :
    AdapterView.OnItemLongClickListener {

    override fun onItemLongClick(parent: AdapterView<*>, view: View?, position: Int, id: Long): Boolean {
        when (variant) {
            0 -> {
                val fragment = host as RecordsDialog
                val record = parent.getItemAtPosition(position) as PianoRecordItemDto
                val activity: AppCompatActivity = fragment.hostActivity
                val builder = k_2(activity)
                // Only the record branch sets a title; the song branch shows the message alone.
                builder.n(R.string.delete)
                val message: String = activity.getResources().getString(R.string.are_you_sure)
                val params = builder.e as g_2
                params.f = message
                params.m = false
                builder.l(R.string.yes, DeleteDialogClickListener(fragment, record, 0))
                builder.j(R.string.no, null)
                builder.o()
            }
            else -> {
                val host = host as ChordProgressionDialog
                val song = parent.getItemAtPosition(position) as Song
                val activity = host.hostActivity
                val builder = k_2(activity)
                val message = activity.resources.getString(R.string.are_you_sure)
                val params = builder.e as g_2
                params.f = message
                params.m = false
                builder.l(R.string.yes, SongDialogButtonListener(song, host, 0))
                builder.j(R.string.no, null)
                builder.o()
            }
        }
        // Returning true consumes the long press, so the list does not also fire a normal item
        // click.
        return true
    }
}
