/*
 * Finishes a completed purchase for BillingManager. It sets pendingFlag, tracks the subscription,
 * and builds a PurchaseReceipt from the SKU and the purchase's original JSON. It then calls
 * onBillingSetup and, in its listener, clears pendingFlag, clears the pending checkout attempt
 * when retry is set, syncs the sound font manager, and forwards the inventory and receipt to
 * purchaseListener.
 */
package com.solnelin.pianocompanionengine

import com.android.billingclient.api.Purchase
import app.runtime.PurchaseReceipt
import billing2.IabResult
import com.solnelin.pianocompanionengine.services.CheckoutAttemptUtils

class PurchaseCompletionAction(
    val owner: BillingManager,
    val purchase: Purchase,
    val sku: String,
    val retry: Boolean
) : Function0<Unit> {
    override operator fun invoke() {
        // The flag stays true until the onBillingSetup listener runs and resets it.
        owner.pendingFlag = true
        BillingManager.Companion.trackSubscription(purchase)
        val orderId = purchase.orderId
        if (orderId != null) {
            BillingManager.Companion.orderIdSuffixPattern.replace(orderId, "")
        }
        val products = purchase.products
        products.firstOrNull()
        val originalJson = purchase.originalJson
        purchase.signature
        val receipt = PurchaseReceipt(sku, originalJson)
        owner.onBillingSetup(false, ResultListener { _, inventory, _ ->
            owner.pendingFlag = false
            if (retry) {
                // This runs only for retried purchases, so a first-attempt purchase leaves any
                // stored attempt as it is.
                CheckoutAttemptUtils.clearPendingAttempt(owner.context)
            }
            AppContainer.soundFontManager?.syncNow()
            // The listener always receives a result with code 0, whatever result came in.
            owner.purchaseListener?.handle(IabResult(0, null, null), inventory, receipt)
        })
    }
}
