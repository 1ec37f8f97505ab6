/*
 * Runnable whose mode is chosen by the public constructor used. The (success, activity) form
 * reports a backdrop result, (activity, saved) reports a gallery save, and (callback, flag) passes
 * flag to the callback.
 */
package app.stage

import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageActivity

class StageTask2 private constructor(val mode: Int, val target: Any?, val flag: Boolean) : Runnable {

    constructor(activity: StageActivity, saved: Boolean) : this(1, activity, saved)

    constructor(done: (Boolean) -> Unit, flag: Boolean) : this(2, done, flag)

    constructor(success: Boolean, activity: StageActivity) : this(0, activity, success)

    override fun run() {
        when(this.mode) {
            0 -> {
                val stageActivi = this.target as StageActivity
                if (!this.flag) {
                    Toast.makeText(stageActivi, R.string.stage_video_failed, Toast.LENGTH_SHORT).show()
                } else {
                    stageActivi.logEvent("stage_backdrop_set")
                }
                val appContext = stageActivi.applicationContext
                // In both outcomes the backdrop reloads on a new thread with the application
                // context, and the pending onCancel then runs once and is cleared.
                Thread(BackdropLoader(appContext, stageActivi, 0)).start()
                stageActivi.onCancel?.invoke()
                stageActivi.onCancel = null
            }
            1 -> {
                val stageActivi = this.target as StageActivity
                val saved = this.flag
                Toast.makeText(stageActivi, if(saved) R.string.stage_saved else R.string.stage_video_failed, Toast.LENGTH_SHORT).show()
                if(saved) {
                    // Only a successful save increments shareCount and logs the share, and a null
                    // theme logs an empty title.
                    stageActivi.shareCount++
                    stageActivi.logEvent("stage_share", Pair("target", "gallery"), Pair("theme", stageActivi.stageTheme?.title ?: ""))
                }
            }
            else -> {
                val fn = this.target as kotlin.jvm.functions.Function1<Boolean, Unit>
                fn.invoke(this.flag)
            }
        }
    }
}
