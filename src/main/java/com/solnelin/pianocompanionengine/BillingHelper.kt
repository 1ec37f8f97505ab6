/*
 * Declares an abstract billing base class: subclasses do the store work of connecting, purchasing,
 * subscribing, restoring, querying inventory and handling activity results. What is shared here is
 * the product-id catalogue and the step that turns an Inventory into unlocked tiers in
 * AppSettings. The callback, onCompleted, connected, pendingProduct, sku and extras fields are
 * public mutable state that subclasses and callers set and read. PurchaseCallback delivers the
 * result, inventory and record of a purchase flow, and InventoryCallback delivers a query result.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import java.util.Objects

import billing.BillingResult
import billing.Inventory
import billing.ProductDetails
import billing.PurchaseRecord

abstract class BillingHelper(protected val context: Context) {
    interface PurchaseCallback {
        fun onPurchaseResult(
            result: BillingResult,
            inventory: Inventory,
            record: PurchaseRecord
        )
    }

    interface InventoryCallback {
        fun onPurchaseQueried(result: BillingResult)
    }

    companion object {
        @JvmField
        val SUBSCRIPTION_PRODUCTS = listOf(
            "com.taldavia.pianocompanion.allinone",
            "com.taldavia.pianocompanion.subscriptions.1y",
            "com.taldavia.pianocompanion.subscriptions.1y.2",
            "com.taldavia.pianocompanion.sub.1w",
            "com.taldavia.pianocompanion.sub.1m"
        )

        @JvmField
        val CREDIT_PRODUCTS = listOf(
            "com.taldavia.pianocompanion.credits.1",
            "com.taldavia.pianocompanion.credits.5",
            "com.taldavia.pianocompanion.credits.15"
        )

        /**
         * Stops at the first entry found in CREDIT_PRODUCTS and returns true, so a list that mixes
         * other ids with one credit id still gives true; an empty list gives false.
         */
        fun containsCredits(products: List<String>): Boolean {
            if (!products.isNullOrEmpty()) {
                for (p in products) {
                    if (CREDIT_PRODUCTS.contains(p)) {
                        return true
                    }
                }
            }

            return false
        }

        /**
         * Only codes 1, 2, 3 and 5 map to one-time unlock ids, so any other code, such as 4 or 0,
         * gives null and callers must handle that.
         */
        fun getProductId(code: Int): String? {
            return when (code) {
                1   -> "com.taldavia.pianocompanion.chordspro"
                2   -> "com.taldavia.pianocompanion.scalespro"
                3   -> "com.taldavia.pianocompanion.progressionspro"
                5   -> "com.taldavia.pianocompanion.chordsscalespro"
                else -> null
            }
        }
    }

    abstract fun isSupported(): Boolean

    var callback: InventoryCallback? = null
    var onCompleted: Function1<Boolean, Unit>? = null

    var connected = false
    var pendingProduct: String? = null

    var sku: String? = null
    var extras: Bundle? = null

    abstract fun connect()

    abstract fun restore(
        activity: Activity,
        priceDetails: ProductDetails,
        purchaseCallback: PurchaseCallback
    )

    abstract fun subscribe(
        activity: Activity,
        priceDetails: ProductDetails,
        purchaseCallback: PurchaseCallback
    )

    abstract fun purchase(
        activity: Activity,
        priceDetails: ProductDetails,
        purchaseCallback: PurchaseCallback
    )

    abstract fun queryInventory(connectedOnly: Boolean, purchaseCallback: PurchaseCallback?)

    abstract fun handleActivityResult(requestCode: Int, responseCode: Int, intent: Intent?): Boolean

    /**
     * Owning any subscription id enables every tier and returns at once, which skips the per-tier
     * setters below. Without a subscription, each tier flag is written true or false from its own
     * id, so a tier whose purchase is missing from the inventory is switched off.
     */
    protected fun grantPurchases(inventory: Inventory) {
        val settings = AppSettings.getInstance()
        val subscriptions = SUBSCRIPTION_PRODUCTS
        if (Objects.nonNull(subscriptions) || !subscriptions.isEmpty()) {
            for (id in subscriptions) {
                if (inventory.hasPurchase(id)) {
                    settings.setAllTiers(true)
                    return
                }

            }
        }

        settings.setTier1Enabled(inventory.hasPurchase("com.taldavia.pianocompanion.chordspro"))
        settings.setTier2Enabled(inventory.hasPurchase("com.taldavia.pianocompanion.scalespro"))
        settings.setTier3Enabled(inventory.hasPurchase("com.taldavia.pianocompanion.progressionspro"))
        // The combined id only ever turns tiers 1 and 2 on, never off. Because it runs after the
        // individual setters, it overrides a false those setters just wrote.
        if (inventory.hasPurchase("com.taldavia.pianocompanion.chordsscalespro")) {
            settings.setTiers1And2(true)
        }
    }
}
