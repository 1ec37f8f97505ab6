/*
 * Gathers helpers used across activities: dp-to-pixel conversion, Semitone intent extras stored as
 * JSON strings, and the pro gate. showProGate returns true when the caller must stop. That happens
 * when a limited-access user reaches a disabled feature and gets the paywall or a soft snackbar,
 * or when the activity is already finishing. It returns false when access is granted. For granted
 * features during an active trial, it also counts uses in a SharedPreferences file and may show a
 * one-time toast per feature.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.services.JsonUtil
import androidx.core.content.ContextCompat
import app.util2.FeatureScreens
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianochords.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import app.cancel.RetentionReminders

object ProGate {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        // The float result is truncated: 3 dp at density 1.5 gives 4.5, which becomes 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun getSemitoneExtra(intent: Intent, name: String, default: Semitone?): Semitone? =
        JsonUtil.fromJson(Semitone::class.java, intent.getStringExtra(name)) as Semitone? ?: default

    @JvmStatic
    fun putSemitoneExtra(intent: Intent, name: String, value: Semitone?) {
        // A null value is written as an empty string instead of JSON.
        intent.putExtra(name, if (value == null) "" else JsonUtil.toJson(value))
    }

    /**
     * Overload for callers without a feature key, so the screen name comes from the activity.
     */
    fun showProGate(mode: Int, context: Activity): Boolean =
        showProGate(mode, context, null)

    @JvmStatic
    fun showProGate(mode: Int, context: Activity, featureKey: String?): Boolean {
        // Becomes true only when the full paywall opens; every other path that lets the feature
        // run returns false.
        var pro = false
        val settings = AppSettings.instance
        if (settings.limitedAccess) {
            if (!settings.isFeatureEnabled(mode)) {
                // A finishing activity still blocks the feature, but nothing is logged or shown.
                if (context.isFinishing) return true
                Bundle().apply {
                    putInt("mode", mode)
                }.also { bundle ->
                    Analytics.getInstance().logObjectEvent(bundle, context, "Lite Warning Direct Paywall")
                }
                // An explicit feature key wins over the activity's screen name for analytics and
                // the purchase screen.
                val screenName = featureKey ?: ActivityScreenNames.screenNameOf(context)

                // A repeated chord gate within 30 minutes of the last one shows a soft banner instead of the paywall
                when (mode) {
                    1 -> {
                        val now = SystemClock.elapsedRealtime()
                        val enabled = try {
                            RemoteConfig.instance.getBoolean("chords_soft_gate_enabled", false)
                        } catch (_: Throwable) { false }
                        val last = UiHelper.lastTimestamp
                        // Example: with last at 1,000,000 ms, now at 2,500,000 is 1,500,000 ms
                        // later and qualifies, while now at 2,900,000 is not. A last value of 0
                        // means no gate was recorded yet.
                        val withinCooldown = last > 0L && (now - last) in 0L until 1800000L
                        // The timestamp is refreshed only in the else branch, so the cooldown
                        // counts from the last full paywall and not from the last banner. If the
                        // content root is missing, the paywall opens without refreshing it.
                        if (enabled && withinCooldown) {
                            val root = context.findViewById<View>(android.R.id.content)
                            if (root != null) {
                                // Soft banner (snackbar) with "Try Pro" CTA instead of full-screen wall
                                val snackbar = Snackbar.make(root, root.resources.getText(R.string.banner_try_pro), Snackbar.LENGTH_LONG)
                                // The first child holds the message and action views that are
                                // recoloured below.
                                val snackbarView = snackbar.view as ViewGroup
                                snackbarView.background = ContextCompat.getDrawable(context, R.drawable.bg_brand_snackbar)
                                val color = ContextCompat.getColor(context, R.color.pc_ink)
                                (snackbarView.getChildAt(0) as SnackbarContentLayout)
                                    .messageView
                                    .setTextColor(color)
                                val actionColor = ContextCompat.getColor(context, R.color.pc_amber_text)
                                (snackbarView.getChildAt(0) as SnackbarContentLayout)
                                    .actionView
                                    .setTextColor(actionColor)
                                val sn = screenName
                                // The action opens the same purchase screen the full gate would
                                // have opened.
                                snackbar.setAction(R.string.sync_action_upgrade) { FeatureScreens.openPurchaseFromActivity(mode, context, sn) }
                                snackbar.show()
                                Analytics.getInstance().logObjectEvent(
                                    Bundle().apply { putString("feature_key", screenName) },
                                    context,
                                    "chords_soft_gate_shown",
                                )
                                // The banner still blocks the feature for this call.
                                return true
                            }
                        } else {
                            UiHelper.lastTimestamp = now
                        }
                    }
                }

                // Reached when the soft banner does not apply.
                FeatureScreens.openPurchaseFromActivity(mode, context, screenName)
                pro = true
            }
            else {
                 // Trial pill tracking for pro features
                 try {
                     // Any exception in trial tracking is swallowed, so it never changes the false
                     // result.
                     val endAt = RetentionReminders.getTrialEndAt(context)
                     val now = System.currentTimeMillis()
                     val isTrialActive = endAt != null && endAt > now

                     if (isTrialActive) {
                         val prefs = context.getSharedPreferences("trial_pro_value", Context.MODE_PRIVATE)
                         // The count rises on every granted use during the trial, whether or not
                         // the pill is shown.
                         val currentCount = prefs.getInt("count", 0) + 1

                         // Without a feature key, the key is the activity class name plus mode,
                         // e.g. "Foo:2".
                         val pathKey = featureKey ?: "${context::class.java.simpleName}:$mode"
                         val seen = prefs.getStringSet("shown", emptySet()) ?: emptySet()

                         // Show the pill once per key, for at most 5 features
                         val shouldShow = !seen.contains(pathKey) && seen.size < 5

                         val editor = prefs.edit().putInt("count", currentCount)
                         if (shouldShow) {
                             // Builds a new set rather than altering the one read from
                             // preferences.
                             editor.putStringSet("shown", seen + pathKey)
                         }
                         editor.apply()

                         // The pill appears at most once per key and for at most five keys in
                         // total.
                         if (shouldShow) {
                             // Show the trial pill as a toast
                             Toast.makeText(context, R.string.trial_pro_pill, Toast.LENGTH_SHORT).show()

                             RetentionReminders.trackEvent(
                                 "trial_pro_use",
                                 "feature" to pathKey,
                                 "count" to currentCount
                             )
                         }
                     }
                 } catch (_: Throwable) {}
            }
        }
        return pro
    }
}
