package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import billing2.SkuDetails

/**
 * A store connection that checks and sells the Pro products (BillingManager is the Play one):
 * catalog and purchase check, purchase flow, disconnection.
 */
abstract class PurchaseManager(val context: Context) {
    /** Told to refresh its screen when billing turns out to be unavailable. */
    var listener: BillingListener? = null

    /** Called with the product id when the user cancels the purchase flow. */
    var onPurchaseCanceled: ((String?) -> Unit)? = null

    /** Analytics parameters of the current checkout, sent with its events. */
    var extras: Bundle? = null

    /** Connects if needed, then loads the catalog and the owned purchases (fullSync) or the prices. */
    abstract fun onBillingSetup(fullSync: Boolean, listener: ResultListener?)

    abstract fun launchPurchaseFlow(activity: Activity, info: SkuDetails?, listener: ResultListener?)

    abstract fun disconnect()

    companion object {
        /** Transcription credit packs: consumables bought and redeemed apart from Pro. */
        @JvmField
        val creditPackSkus = listOf(
            "com.taldavia.pianocompanion.credits.1",
            "com.taldavia.pianocompanion.credits.5",
            "com.taldavia.pianocompanion.credits.15",
        )

        /** Products the Pro purchase handling skips: the credit packs. */
        @JvmField
        val excludedProductIds = creditPackSkus
    }
}
