/*
 * Loads stage assets away from the UI thread and hands the result back through runOnUiThread as a
 * StageErrorTask. Mode 0 loads the saved backdrop bitmap, and any other mode builds the stroke
 * mesh.
 */
package app.stage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.solnelin.pianocompanionengine.stage.StageActivity
import java.io.File

class BackdropLoader(val context: Context, val activity: StageActivity, val mode: Int) : Runnable {

    override fun run() {
        when(mode) {
            0 -> {
                // The result is null when the user is not pro, when the file does not exist, or
                // when decoding throws.
                val custom: Bitmap? = if (StageActivity.isPro()) {
                    val f = File(context.filesDir, "stage-backdrop.jpg").takeIf { it.exists() }
                    f?.let { runCatching { BitmapFactory.decodeFile(it.path) }.getOrNull() }
                } else null
                activity.runOnUiThread(StageErrorTask(1, activity, custom))
            }
            else -> {
                val mesh = StageStorage.buildStrokeMesh(context, StageActivity.isPro())
                activity.runOnUiThread(StageErrorTask(2, activity, mesh))
            }
        }
    }
}
