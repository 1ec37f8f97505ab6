/*
 * Base for a billing backend that keeps one pending purchase's state and maps owned products onto
 * feature flags. Concrete services supply setup, the purchase flow and disconnection, and they
 * report through the listener and callback fields. The static applyInventory turns a store
 * inventory into the chords, scales and keyboard switches in AppSettings.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import billing2.SkuDetails
import kotlin.jvm.internal.Lambda

abstract class PaymentService(val context: Context) {
    var listener: BillingListener? = null
    var callback: Lambda<*>? = null
    /**
     * Marks a purchase in progress; the productId, token, payload and extras fields below describe
     * that purchase.
     */
    var pending = false

    var productId: String? = null
    var token: String? = null
    var payload: String? = null
    var extras: Bundle? = null

    abstract fun onBillingSetup(success: Boolean, callback: ResultListener?)
    abstract fun launchPurchaseFlow(activity: Activity, request: SkuDetails?, callback: ResultListener?)
    abstract fun disconnect()

    /** Told when the store cannot be reached or answers with an error. */
    interface InventoryCallback {
        fun onBillingError(result: billing.BillingResult?)
    }

    /** Told when a purchase flow has completed. */
    interface PurchaseListener {
        fun onPurchaseComplete(result: billing.BillingResult?, inventory: billing.Inventory?, purchase: billing.Purchase?)
    }

    companion object {
        @JvmField
        val subscriptionIds = listOf(
            "com.taldavia.pianocompanion.allinone",
            "com.taldavia.pianocompanion.subscriptions.1y",
            "com.taldavia.pianocompanion.subscriptions.1y.2",
            "com.taldavia.pianocompanion.sub.1w",
            "com.taldavia.pianocompanion.sub.1m"
        )

        @JvmField
        val creditIds = listOf(
            "com.taldavia.pianocompanion.credits.1",
            "com.taldavia.pianocompanion.credits.5",
            "com.taldavia.pianocompanion.credits.15"
        )

        @JvmStatic
        fun applyInventory(inventory: billing.Inventory) {
            // Owning any one of the subscription ids unlocks all three features at once and skips
            // the per-product checks.
            val hasSubscription = subscriptionIds.any { id -> inventory.hasPurchase(id) }
            val settings = AppSettings.getInstance()

            if (hasSubscription) {
                settings.chordsEnabled = true
                settings.scalesEnabled = true
                settings.keyboardEnabled = true
                return
            }

            // Without a subscription, each feature depends on its own product, and the
            // progressions product controls the keyboard flag.
            var chordsUnlocked = inventory.hasPurchase("com.taldavia.pianocompanion.chordspro")
            var scalesUnlocked = inventory.hasPurchase("com.taldavia.pianocompanion.scalespro")
            val keyboardUnlocked = inventory.hasPurchase("com.taldavia.pianocompanion.progressionspro")

            // The combined chords and scales product overrides both single flags; owning only it
            // gives chords true, scales true, and keyboard set from the progressions product
            // alone.
            if (inventory.hasPurchase("com.taldavia.pianocompanion.chordsscalespro")) {
                chordsUnlocked = true
                scalesUnlocked = true
            }

            // All three flags are written, so a feature whose product is no longer in the
            // inventory is turned off again.
            settings.chordsEnabled = chordsUnlocked
            settings.scalesEnabled = scalesUnlocked
            settings.keyboardEnabled = keyboardUnlocked
        }
    }
}
