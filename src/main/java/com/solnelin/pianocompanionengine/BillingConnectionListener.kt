/*
 * Handles the billing client's setup result for MainMenuActivity: response code 0
 * (BillingResponseCode.OK) with a live activity passes the client to a task on the UI thread.
 */
package com.solnelin.pianocompanionengine

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import app.billing.watchdog.TaggedTask

class BillingConnectionListener(
    private val activity: MainMenuActivity,
    private val billingClient: BillingClient
) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            val d = activity
            if (!d.isFinishing) {
                d.runOnUiThread(TaggedTask(6, billingClient, d))
                return
            }
        }
        // Reached on any other code or when the activity is finishing, so the connection is
        // closed.
        billingClient.endConnection()
    }
}
