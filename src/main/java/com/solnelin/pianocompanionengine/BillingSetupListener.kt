/*
 * Handles the connection stage of an acknowledgement retry. A failed setup or a lost service is
 * reported straight to BillingResultPoster.postBillingResultOnce. A successful setup goes on to
 * acknowledge the purchase token, and its result is later reported by AckResponseListener. The
 * settled flag created by PurchaseAckRetry is shared by every one of these paths.
 */
package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.BillingResultPoster.postBillingResultOnce
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlin.jvm.internal.Ref

class BillingSetupListener(
    private val attempt: Int,
    private val appContext: Context,
    private val client: BillingClient,
    private val token: String,
    private val sku: String,
    private val settled: Ref.BooleanRef,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(setup: BillingResult) {
        // Any code other than OK, for example SERVICE_UNAVAILABLE, is posted as the result and no
        // acknowledgement is attempted.
        if (setup.responseCode != BillingClient.BillingResponseCode.OK) {
            postBillingResultOnce(settled, client, sku, attempt, token, appContext, setup)
            return
        }
        val ackParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build()
        // The same attempt, client and settled flag are handed on, so the acknowledgement result
        // is reported under this attempt.
        client.acknowledgePurchase(ackParams, AckResponseListener(attempt, appContext, client, sku, token, settled))
    }

    /**
     * A disconnect can arrive before or after the acknowledgement, so it is posted with the same
     * settled flag as the other paths.
     */
    override fun onBillingServiceDisconnected() {
        postBillingResultOnce(
            settled, client, sku, attempt, token, appContext,
            BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("disconnected during ack retry")
                .build(),
        )
    }
}
