/*
 * A click listener that turns the transcription screen's edit mode on or off, using the flag fixed
 * at construction.
 */
package app.transcribe

import android.view.View
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

class FlagClickListener(private val activity: TranscriptionActivity, private val enabled: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) { activity.setEditMode(enabled) }
}
