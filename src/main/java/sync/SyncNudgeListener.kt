package sync

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.LoginActivity

/**
 * Action of the library sync nudge (UiHelper.showSyncNudgeIfPending): a lite user without the
 * sync feature gets the paywall, anyone else the sign-in screen (request code 200).
 */
class SyncNudgeListener(
    private val activity: Activity,
    private val flavor: String,
    private val needsUpgrade: Boolean,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (needsUpgrade) {
            AppContainer.apiClient?.trackAnalyticsEvent(
                "library_sync_paywall_shown",
                hashMapOf("flavor" to flavor, "source" to "save_nudge")
            )
            BaseActivity.warnLiteVersionWithPaywall(4, activity)
        } else {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java), 200)
        }
    }
}
