package com.solnelin.pianocompanionengine

import com.android.billingclient.api.Purchase
import purchases.PurchaseReceipt

class PurchaseCompletionAction(
    val owner: BillingManager,
    val purchase: Purchase,
    val sku: String,
    val retry: Boolean
) : Function0<Unit> {
    override operator fun invoke() {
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
        owner.onBillingSetup(false, com.bumptech.glide.manager.s_2(owner, retry, receipt))
    }
}
