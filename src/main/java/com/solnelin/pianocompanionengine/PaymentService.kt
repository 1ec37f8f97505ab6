package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import billing.PurchaseRequest
import com.google.android.gms.internal.measurement.f3_2
import kotlin.jvm.internal.Lambda

abstract class PaymentService(val context: Context) {
    var listener: BillingListener? = null
    var callback: Lambda<*>? = null
    var pending = false

    var productId: String? = null
    var token: String? = null
    var payload: String? = null
    var extras: Bundle? = null

    abstract fun onBillingSetup(success: Boolean, callback: CatalogCallback)
    abstract fun launchPurchaseFlow(activity: Activity, request: PurchaseRequest, callback: CatalogCallback)
    abstract fun disconnect()

    companion object {
        // @JvmField exposes these lists to Java as static fields.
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

        // Any subscription unlocks all three features and skips the per-product checks.
        @JvmStatic
        fun applyInventory(inventory: f3_2) {
            @Suppress("UNCHECKED_CAST")
            val purchased = inventory.i as HashMap<String, Any?>
            val hasSubscription = subscriptionIds.any { id -> purchased.containsKey(id) }
            val settings = AppSettings.getInstance()

            if (hasSubscription) {
                settings.setChordsEnabled(true)
                settings.setScalesEnabled(true)
                settings.setKeyboardEnabled(true)
                return
            }

            var chordsUnlocked = purchased.containsKey("com.taldavia.pianocompanion.chordspro")
            var scalesUnlocked = purchased.containsKey("com.taldavia.pianocompanion.scalespro")
            val keyboardUnlocked = purchased.containsKey("com.taldavia.pianocompanion.progressionspro")

            // The combined pack unlocks chords and scales together with any single purchases.
            if (purchased.containsKey("com.taldavia.pianocompanion.chordsscalespro")) {
                chordsUnlocked = true
                scalesUnlocked = true
            }

            // Every flag is written, so a feature without a matching purchase is turned off.
            settings.setChordsEnabled(chordsUnlocked)
            settings.setScalesEnabled(scalesUnlocked)
            settings.setKeyboardEnabled(keyboardUnlocked)
        }
    }
}
