package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The settings screen's view of the store subscription: whether the user owns one that the store
 * can manage, and the store's management page.
 */
class SubscriptionBilling private constructor() {

    /** An owned subscription; the store manages it while it still renews. */
    class EntitlementEvidence(val productId: String?, val managementAvailable: Boolean)

    /**
     * Blocks until the store answers (at most 10 s), so it must run off the main thread. Null when
     * no subscription is owned or the store cannot be reached.
     */
    fun findSubscriptionEntitlementEvidence(context: Context): EntitlementEvidence? {
        val done = CountDownLatch(1)
        var owned: Purchase? = null
        val client = BillingClient.newBuilder(context)
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    done.countDown()
                    return
                }
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                client.queryPurchasesAsync(params) { result, purchases ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        owned = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    }
                    done.countDown()
                }
            }

            override fun onBillingServiceDisconnected() {
                done.countDown()
            }
        })
        done.await(10, TimeUnit.SECONDS)
        client.endConnection()
        val purchase = owned ?: return null
        return EntitlementEvidence(purchase.products.firstOrNull(), purchase.isAutoRenewing)
    }

    /** Opens the store's subscription page for this app. */
    fun openSubscriptionManagement(activity: Activity) {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=${activity.packageName}"),
            )
        )
    }

    companion object {
        private val client = SubscriptionBilling()

        @JvmStatic
        fun getClient(): SubscriptionBilling = client
    }
}
