/*
 * Handles a tap on the manage-subscription preference. It logs an open event, then either starts
 * the in-app cancel screen with the purchase details as extras or opens an external subscription
 * page. The cancel screen is used only when remote config enables it and the subscription is not
 * already cancelled.
 */
package app.cancel

import android.app.Activity
import android.content.Intent
import android.preference.Preference
import com.android.billingclient.api.Purchase
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.services.RemoteConfig

class ManageClickListener(
    private val state: LoadState,
    private val activity: Activity,
    private val sku: String,
    private val purchase: Purchase?,
    private val trialEnd: Long?,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // If reading the remote flag throws, the cancel flow counts as off; a normal read falls
        // back to true.
        val cancelFlow = runCatching {
            RemoteConfig.instance.getBoolean(
                "cancel_flow_enabled",
                true
            )
        }.getOrDefault(false)
        val cancelled = state == LoadState.CANCELLED
        val trial = state == LoadState.TRIAL
        if (cancelFlow && !cancelled) {
            RetentionReminders.trackEvent(
                "manage_subscription_open",
                "trial" to trial,
                "flow" to "cancel_flow"
            )
            // A missing trial end is sent as 0, and a missing purchase sends a null token.
            activity.startActivity(
                Intent(activity, CancelSubscriptionActivity::class.java)
                    .putExtra("sku", sku)
                    .putExtra("token", purchase?.purchaseToken)
                    .putExtra("trial_end", trialEnd ?: 0L)
                    .putExtra(
                        "auto_renewing",
                        purchase?.isAutoRenewing ?: ("" != "cancelled")
                    )
            )
        } else {
            RetentionReminders.trackEvent("manage_subscription_open", "trial" to trial)
            // A launch failure, such as no app able to handle the intent, is logged and swallowed,
            // so the click still reports as handled.
            runCatching {
                activity.startActivity(RetentionReminders.buildSubscriptionIntent(activity, sku))
            }.onFailure { android.util.Log.w("TrialReminder", "no browser/Play: $it") }
        }
        return true
    }
}
