/*
 * Forwards the outcome of a purchase acknowledgement to BillingResultPoster.postBillingResultOnce,
 * together with the attempt number, product id, purchase token, context and client captured at
 * construction.
 */
package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.BillingResultPoster.postBillingResultOnce
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import kotlin.jvm.internal.Ref

class AckResponseListener(
    private val attempt: Int,
    private val appContext: Context,
    private val client: BillingClient,
    private val sku: String,
    private val token: String,
    private val settled: Ref.BooleanRef,
) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(ackResult: BillingResult) {
        // The settled flag is the same object the setup listener for this connection holds, so
        // both callbacks report through one shared flag.
        postBillingResultOnce(settled, client, sku, attempt, token, appContext, ackResult)
    }
}
