package app.tasks2

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BillingOfferUtils
import com.solnelin.pianocompanionengine.BillingResultPoster
import com.solnelin.pianocompanionengine.PurchaseAckRetry

/**
 * Ends one acknowledgement retry on the main thread: closes its billing client, releases the
 * token's reservation and, when the acknowledgement failed, reports it and schedules the next
 * retry (PurchaseAckRetry stops once no delay is left for [attempt]).
 */
class DeferredTask(
    private val billingClient: BillingClient,
    private val sku: String,
    private val attempt: Int,
    private val result: BillingResult,
    private val token: String,
    private val context: Context
) : Runnable {
    override fun run() {
        try {
            billingClient.endConnection()
        } catch (e: Throwable) {
            Log.w("AckRetry", "endConnection failed: ${e.message}")
        }
        BillingResultPoster.seenItems.remove(token)
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            return
        }
        val bundle = Bundle()
        bundle.putString("sku", sku)
        bundle.putInt("code", result.responseCode)
        bundle.putString("code_name", BillingOfferUtils.billingResponseName(result.responseCode))
        bundle.putString("debug", result.debugMessage)
        bundle.putInt("retry", attempt)
        Analytics.getInstance().logScreenEvent("PaymentService", "ack.error", bundle)
        BillingResultPoster.mainHandler.post(PurchaseAckRetry(token, context, sku, attempt))
    }
}
