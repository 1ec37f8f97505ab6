/*
 * Carries one of two click behaviours chosen by the constructor: actions 0 and 1 hand value to a
 * stored callback, and the activity constructor fixes action at 2, so the click opens either the
 * pro gate or sign-in.
 */
package app.stage

import android.content.Intent
import android.view.View
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.LoginActivity
import com.solnelin.pianocompanionengine.services.LibrarySync

/**
 * Actions 0 and 1 hand [value] to the pick callback unless [flag] is set; action 2 is the library
 * save nudge, showing the pro gate when [flag] is set and sign-in otherwise.
 */
class StageActionClickListener : View.OnClickListener {
    val action: Int
    val flag: Boolean
    val target: Any
    val value: String

    constructor(action: Int, value: String, pick: (String) -> Unit, flag: Boolean) {
        this.action = action
        this.flag = flag
        // The callback is kept as Any and cast back in onClick, so target's type must match the
        // action.
        target = pick
        this.value = value
    }

    constructor(activity: BaseActivity, title: String, signedIn: Boolean) {
        action = 2
        flag = signedIn
        value = title
        target = activity
    }

    override fun onClick(v: View?) {
        when (action) {
            0, 1 -> {
                @Suppress("UNCHECKED_CAST")
                val pick = target as (String) -> Unit
                if (!flag) pick(value)
            }
            else -> {
                val activity = target as BaseActivity
                if (flag) {
                    // The event is only logged when the sound font manager exists; the gate is
                    // shown either way.
                    if (AppContainer.soundFontManager != null) LibrarySync.trackEvent("library_sync_paywall_shown", hashMapOf("flavor" to value, "source" to "save_nudge"))
                    BaseActivity.showProGate(4, activity, null)
                } else activity.startActivityForResult(Intent(activity, LoginActivity::class.java), 200)
            }
        }
    }
}
