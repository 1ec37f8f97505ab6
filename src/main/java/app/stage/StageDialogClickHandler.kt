/*
 * Handles the stage's dialog buttons: action 0 logs the event and opens the Bluetooth MIDI screen,
 * and any other action shows the watermark upsell with source "video_ready".
 */
package app.stage

import android.content.DialogInterface
import android.content.Intent
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity
import com.solnelin.pianocompanionengine.stage.StageActivity

/** Dialog button actions for the stage; [action] selects which one. */
class StageDialogClickHandler(val activity: StageActivity, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> { activity.logEvent("stage_midi_bluetooth"); activity.startActivity(Intent(activity, BluetoothMidiActivity::class.java)) }
            else -> activity.showWatermarkUpsell("video_ready")
        }
    }
}
