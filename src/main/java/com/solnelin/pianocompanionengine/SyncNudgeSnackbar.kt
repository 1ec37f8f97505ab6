/*
 * Decides whether to show a sync snackbar on the activity's content view, using two values in a
 * private preferences file: a pending flag and the time the nudge was last shown. showSyncNudge
 * checks the activity, the flag, paid access and a ten-day cooldown, in that order. Paid access
 * and the cooldown each clear the flag when they stop the nudge. The snackbar's action opens
 * either the paywall or the login screen. The shown and paywall events are sent to analytics when
 * an API client exists.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.solnelin.pianochords.R

/**
 * Shows the pending library sync nudge as a snackbar.
 */
internal object SyncNudgeSnackbar {
    /**
     * Shows the sync nudge if one is pending, then clears the pending flag.
     */
    @JvmStatic
    fun showSyncNudge(activity: Activity) {
        // Returning here leaves the pending flag set, so a later activity can still show the
        // nudge.
        if (activity is LoginActivity) return
        if (activity.isFinishing) return

        val prefs = activity.getSharedPreferences("library_sync", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("sync_nudge_pending", false)) return

        val appSettings = AppSettings.getInstance()
        // Users with paid access never see the nudge, and the flag is cleared so it is not tried
        // again.
        if (appSettings.canUsePaidFeatures()) {
            prefs.edit().putBoolean("sync_nudge_pending", false).apply()
            return
        }

        // A nudge pending within the cooldown after the last one is dropped.
        val lastShownMs = prefs.getLong("sync_nudge_last_shown_at", 0L)
        // Example: a nudge shown 3 days ago is below the 10-day cooldown, so this one is dropped.
        // A stored 0 means the nudge was never shown.
        if (lastShownMs != 0L && System.currentTimeMillis() - lastShownMs < COOLDOWN_MS) {
            prefs.edit().putBoolean("sync_nudge_pending", false).apply()
            return
        }

        // Without a content view the flag stays set for a later attempt.
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        // liteOnly means unlocked but tier 4 disabled, so the action goes to the paywall instead
        // of sign-in. The flavor depends only on isUnlocked.
        val liteOnly = appSettings.isUnlocked && !appSettings.isTierEnabled(4)
        val liteFlavor = appSettings.isUnlocked

        val flavor = if (liteFlavor) "lite" else "full"
        val messageRes = if (liteOnly) R.string.library_is_lite_sync_unavailable
            else R.string.library_open_sync_banner
        val actionRes = if (liteOnly) R.string.paywall_continue_key else R.string.sign_in_key

        val snackbar = Snackbar.make(contentView, messageRes, Snackbar.LENGTH_LONG)
        snackbar.view.background = ContextCompat.getDrawable(activity, R.drawable.snackbar_background)
        snackbar.setTextColor(ContextCompat.getColor(activity, R.color.white))
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.StormyGray))
        snackbar.setAction(actionRes) { onNudgeAction(liteOnly, flavor, activity, it) }
        snackbar.show()

        logNudgeEvent("library_signin_banner_shown", flavor)
        // The time is stamped after showing, so the cooldown counts from this display.
        prefs.edit()
            .putBoolean("sync_nudge_pending", false)
            .putLong("sync_nudge_last_shown_at", System.currentTimeMillis())
            .apply()
    }

    /**
     * Minimum time between two sync nudges (10 days).
     */
    private const val COOLDOWN_MS: Long = 10L * 24L * 60L * 60L * 1000L

    private fun onNudgeAction(liteOnly: Boolean, flavor: String, activity: Activity, view: View) {
        if (liteOnly) {
            logNudgeEvent("library_sync_paywall_shown", flavor)
            BaseActivity.warnLiteVersionWithPaywall(4, activity)
        } else {
            // The login result comes back to this activity with request code 200.
            activity.startActivityForResult(
                Intent(activity, LoginActivity::class.java),
                200
            )
        }
    }

    private fun logNudgeEvent(name: String, flavor: String) {
        // Analytics is skipped silently when there is no API client.
        val apiClient = AppContainer.getInstance().apiClient ?: return
        val properties = HashMap<String, String>()
        properties["flavor"] = flavor
        properties["source"] = "save_nudge"
        apiClient.trackAnalyticsEvent(name, properties)
    }
}
