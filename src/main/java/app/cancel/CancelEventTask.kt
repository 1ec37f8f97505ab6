/*
 * Runnable that ends a pending purchase on the cancel screen: every purgeKey first clears the
 * activity's purchaseInProgress flag, then 0 logs a sheet-cancel event and any other value logs a
 * failure event whose code and message are both null.
 */
package app.cancel

import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity

class CancelEventTask(
    private val activity: CancelSubscriptionActivity,
    private val purgeKey: Int,
) : Runnable {
    override fun run() {
        when (purgeKey) {
            0 -> {
                activity.purchaseInProgress = false
                RetentionReminders.trackEvent("cancel_offer_sheet_cancel")
            }
            else -> {
                activity.purchaseInProgress = false
                RetentionReminders.trackEvent(
                    "cancel_offer_failed", "code" to null, "message" to null,
                )
            }
        }
    }
}
