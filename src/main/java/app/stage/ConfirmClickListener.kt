/*
 * Handles a dialog button for a stage file: kind 0 shares it as a video tagged "sheet", and any
 * other kind runs StageErrorTask 3 on a new thread, on API 29 or later only.
 */
package app.stage

import android.content.DialogInterface
import android.os.Build
import com.solnelin.pianocompanionengine.stage.StageActivity
import java.io.File

class ConfirmClickListener(
    val activity: StageActivity,
    val file: File,
    val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> activity.shareVideo(file, null, "sheet")
            else -> if (Build.VERSION.SDK_INT >= 29)
                Thread(StageErrorTask(3, activity, file)).start()
        }
    }
}
