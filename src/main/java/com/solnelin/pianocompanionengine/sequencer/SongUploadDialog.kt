/*
 * Shows a dialog where the user names the activity's current track and saves it as a song through
 * the library service. onCreate wires both buttons to this listener and keeps the name field and
 * list view, so it must run before any click. OK reads the name and track and asks the service to
 * save them, passing a callback that dismisses the dialog. If the converter rejects a chord, the
 * dialog logs an analytics event and shows an alert instead, staying open so the user can edit.
 * Cancel just dismisses.
 */
package com.solnelin.pianocompanionengine.sequencer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ResourceIds2
import com.solnelin.pianocompanionengine.services.RecordSongConverter

class SongUploadDialog(_activity: ChordProgressionActivity) : AppCompatDialog(_activity), View.OnClickListener {
    private var listView: ListView? = null
    private var editText: EditText? = null
    private val activity: ChordProgressionActivity = _activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(ResourceIdTable.uploadProgression)
        setContentView(LayoutIds.dialog_upload_progression)

        // The non-null assertion makes a layout without this button fail here with a
        // NullPointerException.
        val cancel = findViewById<View>(ResourceIds2.cancelButton) as Button?
        cancel!!.setOnClickListener(this)

        val ok = findViewById<View>(ResourceIds2.okButton) as Button?
        ok!!.setOnClickListener(this)

        listView = findViewById<View>(ResourceIds2.songList) as ListView?
        editText = findViewById<View>(ResourceIds2.songName) as EditText?
    }

    private fun onSongSelected(song: Song?) {
    }

    override fun onClick(v: View) {
        if (v.id == ResourceIds2.okButton) {
            try {
                val libraryService = AppContainer.getInstance().libraryService
                val name = editText!!.text.toString()
                // A null track throws a NullPointerException, which neither catch below handles.
                val track = activity.track!!
                // Dismissal happens only inside the callback, so the dialog stays open until the
                // service invokes it.
                libraryService.saveTrackAsSong(name, track) {
                    dismiss()
                }
            } catch (e: RecordSongConverter.UnknownChordException) {
                // Appending the chord id gives each unsupported chord its own event label.
                Analytics.getInstance().trackEvent("UploadTaldaviaProgression", "UnsupportedChord_" + e.chordId)
                AlertDialog.Builder(activity).setMessage("Unsupported chord: " + e.message + " replace with another one or contact support team to add it.").setCancelable(true).show()
            } catch (e: RecordSongConverter.EmptyRelativeChordException) {
                Analytics.getInstance().trackEvent("UploadTaldaviaProgression", "InvalidChord")
                AlertDialog.Builder(activity).setMessage("The chord: " + e.message + " is not relative (should be marked as: I, IV, etc.)").setCancelable(true).show()
            }

        } else if (v.id == ResourceIds2.cancelButton) {
            onSongSelected(null)
            dismiss()
        }
    }
}
