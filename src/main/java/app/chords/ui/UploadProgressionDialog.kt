/*
 * A dialog whose OK button passes the typed name and the activity's track to storage.exportSong,
 * with a ProgressionUploadComplete callback built on this dialog. Cancel just dismisses. A
 * ValidationException or DataException from the export is logged to Analytics and shown in an
 * alert over the activity, and this dialog stays open.
 */
package app.chords.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.services.DataException
import com.solnelin.pianocompanionengine.services.ValidationException

/**
 * Asks for a name and exports the activity's track through the song exporter (AppContainer.storage).
 */
class UploadProgressionDialog(_activity: ChordProgressionActivity) : AppCompatDialog(_activity, 0), View.OnClickListener {

    val activity: ChordProgressionActivity = _activity
    /**
     * This field is set in onCreate, and onClick dereferences it with !!.
     */
    private var nameInput: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.upload)
        setContentView(R.layout.upload_taldavia_progression)
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(this)
        findViewById<Button>(R.id.btnOk)!!.setOnClickListener(this)
        findViewById<ListView>(R.id.main)
        nameInput = findViewById(R.id.etNewName)
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.btnOk -> run {
                try {
                    // The name is passed exactly as typed, without trimming, and activity.track
                    // must be non-null here. Only the two exception types below are caught.
                    AppContainer.instance.storage.exportSong(nameInput!!.text.toString(), activity.track!!,
                            ProgressionUploadComplete(this@UploadProgressionDialog))
                } catch (ex: ValidationException) {
                    // The event name includes ex.code, so each code logs as its own event; code 4,
                    // for example, gives "UnsupportedChord_4".
                    Analytics.getInstance().logScreenEvent("UploadTaldaviaProgression", "UnsupportedChord_" + ex.code, null)
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("Unsupported chord: ${ex.message} replace with another one or contact support team to add it.").setCancelable(true)
                    // The alert is cancelable and sets no buttons, so the user closes it by
                    // cancelling.
                    builder.create().show()
                } catch (ex: DataException) {
                    // This event name has no code attached, unlike the ValidationException case.
                    Analytics.getInstance().logScreenEvent("UploadTaldaviaProgression", "InvalidChord", null)
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("The chord: ${ex.message} is not relative (should be marked as: I, IV, etc.)").setCancelable(true)
                    builder.create().show()
                }
            }
            v.id == R.id.btnCancel -> dismiss()
        }
    }
}
