/*
 * Holds three values whose meaning depends on the constructor. Built with a holder and an upload
 * context, execute runs the upload again with the next attempt number. Built with activity
 * callbacks and a launcher reference, onActivityResult forwards the result and then unregisters
 * the launcher once.
 */
package app.launcher

import android.content.Intent
import android.util.Pair
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import common.ValueHolder
import guard.GuardedAction
import kotlin.jvm.internal.Ref
import platform.ActivityCallbacksImpl
import sdk.ActivityCallbacks
import transport.UploadContext
import upload.Uploader

/**
 * Depending on the constructor used, either retries an upload with the next attempt number
 * ([execute]) or forwards an activity result and unregisters the launcher ([onActivityResult]).
 */
@Suppress("UNCHECKED_CAST")
class LauncherResultHandler : GuardedAction, ActivityResultCallback<Pair<Int, Intent?>> {
    @JvmField
    val host: Any?

    @JvmField
    val launcher: Any?

    @JvmField
    val requestCode: Int

    constructor(host: ValueHolder, launcher: UploadContext, requestCode: Int) {
        this.host = host

        this.launcher = launcher

        this.requestCode = requestCode
    }

    override fun execute(): Any? {
        val h = host as ValueHolder
        val context = launcher as UploadContext
        (h.value as Uploader).upload(context, requestCode + 1, false)
        return null
    }

    override fun onActivityResult(result: Pair<Int, Intent?>) {
        val h = host as ActivityCallbacks?
        val code = requestCode
        val r = launcher as Ref.ObjectRef<ActivityResultLauncher<*>?>
        // With no callbacks supplied, a fresh ActivityCallbacksImpl receives the result.
        val it = h ?: ActivityCallbacksImpl()
        (it as ActivityCallbacksImpl).onActivityResult(code, result.first, result.second)
        val s = r.element
        if (s != null) {
            // The launcher is unregistered and the reference is cleared under the launcher's lock,
            // so a later result finds null and skips this step.
            synchronized(s) {
                s.unregister()
                r.element = null
            }
        }
    }

    constructor(result: ActivityCallbacks?, requestCode: Int, launcher: Ref.ObjectRef<*>) {
        this.host = result
        this.requestCode = requestCode
        this.launcher = launcher
    }
}
