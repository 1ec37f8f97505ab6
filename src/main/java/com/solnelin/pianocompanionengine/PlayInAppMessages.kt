/*
 * Connects a billing client and, after a successful setup, asks the billing library to show in-app
 * messages of one category over the given activity; only the first call to startInAppMessages does
 * this. Control passes from startInAppMessages to the setup callback in BillingStateListener, then
 * to showInAppMessage on the UI thread, then to trackMessageResult, which records a shortened
 * purchase token for one response code. The connection is ended when setup fails or the activity
 * is finishing, when showing throws, and once the message result arrives.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResult
import com.android.billingclient.api.PendingPurchasesParams
import com.taldavia.nexus.NexusClient

object PlayInAppMessages {
    @Volatile
    private var initialized = false
    private const val TAIL_LENGTH = 8

    fun startInAppMessages(activity: Activity) {
        // The flag is set before any work, so a failed client build or connection is not retried
        // by later calls.
        if (initialized) {
            return
        }
        initialized = true

        val client: BillingClient = try {
            BillingClient.newBuilder(activity.applicationContext)
                .setListener { billingResult, purchases ->
                    onPurchasesUpdated(billingResult, purchases)
                }
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        } catch (e: Throwable) {
            Log.w("PlayInAppMessages", "client: ${e.message}")
            return
        }

        try {
            client.startConnection(BillingStateListener(activity, client))
        } catch (e: Throwable) {
            Log.w("PlayInAppMessages", "connect: ${e.message}")
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<*>?) {
        // no-op
    }

    private class BillingStateListener(
        private val activity: Activity,
        private val client: BillingClient
    ) : BillingClientStateListener {
        override fun onBillingSetupFinished(r: BillingResult) {
            if (r.responseCode == 0 && !activity.isFinishing) {
                activity.runOnUiThread {
                    showInAppMessage(client, activity)
                }
            } else {
                client.endConnection()
            }
        }

        /**
         * A lost connection is not reconnected.
         */
        override fun onBillingServiceDisconnected() = Unit
    }

    private fun showInAppMessage(client: BillingClient, activity: Activity) {
        try {
            val params = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(2)
                .build()
            client.showInAppMessages(activity, params) { result: InAppMessageResult ->
                trackMessageResult(client = client, result)
            }
        } catch (e: Throwable) {
            Log.w("PlayInAppMessages", "show: ${e.message}")
            client.endConnection()
        }
    }

    private fun trackMessageResult(client: BillingClient, res: InAppMessageResult) {
        if (res.responseCode == 1) {
            try {
                val token = res.purchaseToken
                // Only the last eight characters of the token are sent; a null token yields a null
                // value, and tracking errors are ignored.
                NexusClient.track("play_payment_fixed", mapOf("token_tail" to token?.takeLast(TAIL_LENGTH)))
            } catch (ignored: Throwable) {
            }
        }
        client.endConnection()
    }

}
