/*
 * Retries acknowledging one purchase token. A mode 0 run reserves the token in
 * BillingResultPoster.seenItems and asks BillingOfferUtils for a delay. It then posts a mode 1 run
 * on the main handler. A mode 1 run builds a fresh BillingClient and starts a connection whose
 * listeners acknowledge the purchase. Outcomes are reported through postBillingResultOnce, and the
 * reservation is released when no delay is available or the client cannot be built.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import kotlin.jvm.internal.Ref

/**
 * Mode 0 reserves [token] and schedules an acknowledgement run after the delay for [attempt];
 * mode 1 connects a billing client and acknowledges the purchase.
 */
class PurchaseAckRetry private constructor(
    private val mode: Int,
    private val token: String,
    private val appContext: Context,
    private val sku: String,
    private val attempt: Int,
) : Runnable {
    /**
     * Builds a mode 1 run, which connects and acknowledges.
     */
    constructor(appContext: Context, token: String, sku: String, attempt: Int) :
        this(1, token, appContext, sku, attempt)

    /**
     * Builds a mode 0 run, which schedules. Only the order of the first two parameters tells this
     * constructor apart from the one above.
     */
    constructor(token: String, appContext: Context, sku: String, attempt: Int) :
        this(0, token, appContext, sku, attempt)

    override fun run() {
        if (mode == 0) {
            // add returns false when the token is already reserved, so a second schedule for the
            // same token does nothing.
            if (BillingResultPoster.seenItems.add(token)) {
                val delay = BillingOfferUtils.getRetryDelay(BillingManager.CONNECT_RETRY_DELAYS_MS, 0, attempt)
                // A null delay from getRetryDelay releases the token, so a later attempt can
                // reserve it again.
                if (delay == null) {
                    BillingResultPoster.seenItems.remove(token)
                } else {
                    BillingResultPoster.mainHandler.postDelayed(PurchaseAckRetry(appContext, token, sku, 0), delay)
                }
            }
            return
        }
        // The listeners and any posted result carry the next attempt number, for example 1 when
        // this run was built with 0.
        val nextAttempt = attempt + 1
        val client = try {
            BillingClient.newBuilder(appContext)
                .setListener { _, _ -> }
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                .build()
        } catch (e: Throwable) {
            Log.w("AckRetry", "client build failed: ${e.message}")
            // Releasing the token on a build failure lets a later mode 0 run schedule it again.
            BillingResultPoster.seenItems.remove(token)
            return
        }
        // One flag is shared by the setup listener, the acknowledgement listener and the catch
        // below.
        val settled = Ref.BooleanRef()
        try {
            client.startConnection(BillingSetupListener(nextAttempt, appContext, client, token, sku, settled))
        } catch (e: Throwable) {
            BillingResultPoster.postBillingResultOnce(
                settled, client, sku, nextAttempt, token, appContext,
                BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .setDebugMessage("startConnection threw: ${e.message}")
                    .build(),
            )
        }
    }
}
