/*
 * Retries acknowledging a purchase token on the main looper. scheduleAck records the token and
 * starts the chain. scheduleRetry asks BillingManager.utils.retryDelayMs for a delay, then
 * attemptAcknowledge opens a new BillingClient and acknowledges. settle then drops the token on OK
 * or loops back into scheduleRetry with the new response code. The chain ends on success, on a
 * null delay, or when the client cannot be built. pendingTokens is only read or changed inside
 * main-looper callbacks, and it keeps one chain per token.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams

object AckRetry {
    /**
     * Holds tokens with a chain in flight. A token leaves on success, on a null delay or on a
     * failed client build, and can then be scheduled again.
     */
    private val pendingTokens = HashSet<String>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun scheduleAck(appContext: Context, token: String, sku: String, code: Int) {
        // If retryDelayMs gives null for retry 0 with this code, nothing is queued and the token
        // is not recorded.
        BillingManager.utils.retryDelayMs(BillingManager.CONNECT_WATCHDOG_MS, 0, code)
            ?: return
        mainHandler.post {
            // A token that is already pending is ignored, so repeated calls for the same purchase
            // do not start parallel chains.
            if (!pendingTokens.add(token)) return@post
            enqueueAck(token, appContext, sku, code)
        }
    }

    private fun enqueueAck(token: String, appContext: Context, sku: String, code: Int) {
        scheduleRetry(appContext, token, sku, retryCount = 0, lastResponseCode = code)
    }

    private fun scheduleRetry(
        context: Context,
        token: String,
        sku: String,
        retryCount: Int,
        lastResponseCode: Int,
    ) {
        // retryCount is 0 before the first attempt, and after that it is the number of the attempt
        // that just failed. Example: the first attempt runs as retry 1, and if it fails with code
        // X the next delay is asked for with (1, X).
        val delay = BillingManager.utils.retryDelayMs(
            BillingManager.CONNECT_WATCHDOG_MS,
            retryCount,
            lastResponseCode,
        )
        if (delay == null) {
            pendingTokens.remove(token)
            return
        }
        mainHandler.postDelayed({
            retryAfterDelay(context, token, sku, retryCount)
        }, delay)
    }

    private fun retryAfterDelay(context: Context, token: String, sku: String, retryCount: Int) {
        // The increment lets logResult and the next delay lookup both see this attempt's number.
        attemptAcknowledge(context, token, sku, retryCount + 1)
    }

    private fun attemptAcknowledge(context: Context, token: String, sku: String, retryCount: Int) {
        // Each attempt gets a fresh client, which settle closes again.
        val client = try {
            BillingClient.newBuilder(context)
                // Purchase updates are not handled by this client
                .setListener { _, _ -> }
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        } catch (t: Throwable) {
            Log.w("AckRetry", "client build failed: ${t.message}")
            // A build failure ends the chain without logging or retrying.
            pendingTokens.remove(token)
            return
        }

        // Setup failure, the ack callback and a disconnect can each report a result. The flag lets
        // only the first one count, so one attempt schedules at most one follow-up.
        val settled = booleanArrayOf(false)
        fun settle(result: BillingResult) {
            if (settled[0]) return
            settled[0] = true
            // Cleanup, logging and the next step run on the main looper, where pendingTokens is
            // handled.
            mainHandler.post {
                // Errors while closing are ignored so that logging and the retry still happen.
                try { client.endConnection() } catch (ignored: Throwable) {}
                logResult(sku, retryCount, result)
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    pendingTokens.remove(token)
                } else {
                    scheduleRetry(context, token, sku, retryCount, result.responseCode)
                }
            }
        }

        try {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(setup: BillingResult) {
                    // A failed setup is handled like a failed acknowledgement and retried using
                    // the setup's response code.
                    if (setup.responseCode != BillingClient.BillingResponseCode.OK) {
                        settle(setup)
                        return
                    }
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build()
                    client.acknowledgePurchase(params) { ackResult -> settle(ackResult) }
                }

                override fun onBillingServiceDisconnected() {
                    // A disconnect produces a synthetic result with code -1, which then feeds the
                    // next delay lookup.
                    settle(BillingResult.newBuilder().setResponseCode(-1).setDebugMessage("disconnected during ack retry").build())
                }
            })
        } catch (t: Throwable) {
            val failed = BillingResult.newBuilder()
                .setResponseCode(-1)
                .setDebugMessage("startConnection threw: ${t.message}")
                .build()
            settle(failed)
        }
    }

    private fun logResult(sku: String, retry: Int, result: BillingResult) {
        // Success events carry only the sku and the attempt number. Failures add the code, its
        // name from BillingManager.utils and the debug message.
        val recovered = result.responseCode == BillingClient.BillingResponseCode.OK
        val bundle = Bundle().apply {
            putString("sku", sku)
            putInt("retry", retry)
            if (!recovered) {
                putInt("code", result.responseCode)
                putString("code_name", BillingManager.utils.responseCodeName(result.responseCode))
                putString("debug", result.debugMessage)
            }
        }
        Analytics.getInstance().sendEvent(
            "PaymentService",
            if (recovered) "ack.recovered" else "ack.error",
            bundle,
        )
    }
}
