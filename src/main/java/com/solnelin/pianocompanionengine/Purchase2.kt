/*
 * Connects to Google Play Billing, loads the Pro plans and the owned purchases into an Inventory,
 * and runs checkout. Every load goes through whenConnected, which reuses a ready client or starts
 * a connection and reports setup failures to purchaseCallback. loadCatalog chains four async
 * queries: subscription details, lifetime details, owned subscriptions and owned one-time
 * products. It keeps the raw store details in playDetails, where launch finds them to build a
 * checkout. A checkout sets checkoutInFlight and pendingPurchase, which onPurchasesUpdated clears
 * before it passes the outcome on, on the main thread.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import billing.BillingResult
import billing.Inventory
import billing.ProductDetails
import billing.Purchase
import billing.PurchaseRecord
import billing2.SkuDetails
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.ProductDetails as PlayProductDetails
import com.android.billingclient.api.Purchase as PlayPurchase

/**
 * The paywall's store connection: loads the Pro plans and the owned purchases from Play Billing,
 * and runs the purchase flow of a plan at its base price, its exit offer or its promo offer.
 */
class Purchase2(context: Context) : PurchaseManager(context), PurchasesUpdatedListener {
    /**
     * Receives setup, disconnection and checkout errors; while null they are dropped.
     */
    private var purchaseCallback: PaymentService.InventoryCallback? = null
    /**
     * Told "user_canceled" when the store reports a cancelled checkout.
     */
    private var checkoutFailureHandler: ((String?) -> Unit)? = null
    /**
     * When true, launchPurchase asks for the base plan instead of the product's offer.
     */
    private var useBasePlanOffer = false
    /**
     * The exit offer's id. toProduct leaves this offer out of the trial lookup and fills the
     * discount fields from it.
     */
    private var exitOfferProductId: String? = null
    private var promoId: String? = null
    /**
     * Only copied into analytics bundles as attempt_count.
     */
    private var currentAttempt = 0
    /**
     * True from launch until onPurchasesUpdated runs or the flow fails to start.
     */
    private var checkoutInFlight = false
    /**
     * The product and listener of the checkout under way. onPurchasesUpdated takes and clears it;
     * it stays null when launch got no listener.
     */
    private var pendingPurchase: Pair<ProductDetails, PaymentService.PurchaseListener>? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Store details by product id, filled by loadCatalog. launch needs them to build a checkout
     * and does nothing for a product missing here.
     */
    private val playDetails = HashMap<String, PlayProductDetails>()
    /**
     * The last loaded inventory: launchPurchaseFlow looks products up here, and purchase results
     * pass it on.
     */
    private var inventory: Inventory? = null
    /**
     * This class is its own purchases listener, so every checkout result arrives in
     * onPurchasesUpdated.
     */
    private val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun setPurchaseCallback(callback: PaymentService.InventoryCallback?) { purchaseCallback = callback }
    fun setCheckoutFailureHandler(handler: (String?) -> Unit) { checkoutFailureHandler = handler }
    fun setUseBasePlanOffer(value: Boolean) { useBasePlanOffer = value }
    fun isUsingBasePlanOffer(): Boolean = useBasePlanOffer
    fun setExitOfferProductId(offerId: String?) { exitOfferProductId = offerId }
    fun setPromoId(offerId: String?) { promoId = offerId }
    fun setTracker(bundle: Bundle?) { extras = bundle }
    fun setCurrentAttempt(attempt: Int) { currentAttempt = attempt }
    fun isCheckoutInFlight(): Boolean = checkoutInFlight

    fun recordTimeoutAttempt(attempt: Int) {
        Analytics.getInstance().sendEvent(TAG, "catalog_timeout_attempt", trackerCopy().apply { putInt("attempt", attempt) })
    }

    fun setDisconnectStage(attempt: Int) {
        // A timed-out load drops the connection, so the next attempt connects afresh.
        client.endConnection()
        Analytics.getInstance().sendEvent(TAG, "disconnect_after_timeout", trackerCopy().apply { putInt("attempt", attempt) })
    }

    fun reportCatalogTimeout(timeoutMs: Long) {
        Analytics.getInstance().sendEvent(TAG, "catalog_timeout", trackerCopy().apply { putLong("timeout_ms", timeoutMs) })
    }

    /** Connects if needed, then loads the plans and the owned purchases; fullSync also applies them. */
    fun buy(fullSync: Boolean, callback: BillingHelper.PurchaseCallback) {
        // A ready client starts the load at once; otherwise the load waits for setup. A failed
        // setup goes to purchaseCallback and callback is not called.
        whenConnected("connect") {
            loadCatalog { result, loaded, owned ->
                if (loaded != null && fullSync) PaymentService.applyInventory(loaded)
                // A failed catalog load still answers, with an empty Inventory and the failure's
                // result.
                callback.onPurchaseResult(result, loaded ?: Inventory(emptyList(), emptyMap()), owned)
            }
        }
    }

    /**
     * With useBasePlanOffer set, the offer id is null, which launch turns into the base plan.
     */
    fun launchPurchase(activity: Activity, product: ProductDetails, listener: PaymentService.PurchaseListener) =
        launch(activity, product, if (useBasePlanOffer) null else product.offerId(), listener)

    fun launchExitOfferPurchase(activity: Activity, product: ProductDetails, listener: PaymentService.PurchaseListener) =
        launch(activity, product, product.discountOfferId, listener)

    fun launchPromoPurchase(activity: Activity, product: ProductDetails, listener: PaymentService.PurchaseListener) =
        launch(activity, product, product.promoOfferId, listener)

    fun onDestroy() {
        pendingPurchase = null
        disconnect()
    }

    /**
     * The same load as buy but with no callback: a failure is dropped, and the inventory is
     * applied only when fullSync is set.
     */
    override fun onBillingSetup(fullSync: Boolean, listener: ResultListener?) {
        whenConnected("connect") { loadCatalog { _, loaded, _ -> if (loaded != null && fullSync) PaymentService.applyInventory(loaded) } }
    }

    override fun launchPurchaseFlow(activity: Activity, info: SkuDetails?, listener: ResultListener?) {
        // Matched by SKU in the last loaded inventory, so nothing happens before a catalog load or
        // for an unknown id. The checkout uses the base plan and has no listener.
        val product = inventory?.allSkus?.firstOrNull { it.sku == info?.productId } ?: return
        launch(activity, product, null, null)
    }

    override fun disconnect() {
        client.endConnection()
    }

    override fun onPurchasesUpdated(billingResult: com.android.billingclient.api.BillingResult, purchases: List<PlayPurchase>?) {
        // The flag and the pending checkout are cleared before posting, so a later checkout is not
        // answered with this one's listener.
        checkoutInFlight = false
        val pending = pendingPurchase
        pendingPurchase = null
        val code = billingResult.responseCode
        // Listeners run on the main thread.
        mainHandler.post {
            when {
                code == BillingClient.BillingResponseCode.OK && pending != null -> {
                    // Finds the store purchase that contains the product's SKU; if there is none,
                    // the listener gets a null Purchase.
                    val bought = purchases?.firstOrNull { it.products.contains(pending.first.sku) }
                    pending.second.onPurchaseComplete(
                        BillingResult(code, billingResult.debugMessage, "purchase"), inventory,
                        bought?.let { Purchase(pending.first.sku, it.purchaseToken) },
                    )
                }
                // A cancel reaches both onPurchaseCanceled (with the SKU, or null when nothing was
                // pending) and the checkout failure handler.
                code == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    onPurchaseCanceled?.invoke(pending?.first?.sku)
                    checkoutFailureHandler?.invoke("user_canceled")
                }
                else -> purchaseCallback?.onBillingError(BillingResult(code, billingResult.debugMessage, "launch_flow"))
            }
        }
    }

    /**
     * Copies extras, or uses an empty bundle, so adding attempt_count leaves extras unchanged and
     * each event gets its own bundle.
     */
    private fun trackerCopy(): Bundle = Bundle(extras ?: Bundle()).apply { putInt("attempt_count", currentAttempt) }

    private fun whenConnected(stage: String, action: () -> Unit) {
        if (client.isReady) {
            action()
            return
        }
        // Each call made while the client is not ready starts a connection. stage names where a
        // failure happened, such as "connect".
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: com.android.billingclient.api.BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    action()
                } else {
                    purchaseCallback?.onBillingError(BillingResult(billingResult.responseCode, billingResult.debugMessage, stage))
                }
            }

            // A later disconnect reports SERVICE_DISCONNECTED with the same stage; the action is
            // not retried.
            override fun onBillingServiceDisconnected() {
                purchaseCallback?.onBillingError(BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, null, stage))
            }
        })
    }

    /** Queries the subscription plans, then the lifetime product, then the owned purchases of both kinds. */
    private fun loadCatalog(done: (BillingResult, Inventory?, PurchaseRecord) -> Unit) {
        // Subscriptions and the lifetime product go in separate queries, one per product type.
        val subs = SUBSCRIPTION_SKUS.map { product(it, BillingClient.ProductType.SUBS) }
        val inapp = listOf(product(LIFETIME_SKU, BillingClient.ProductType.INAPP))
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(subs).build()) { subsResult, subsDetails ->
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(inapp).build()) { inappResult, inappDetails ->
                val failed = listOf(subsResult, inappResult).firstOrNull { it.responseCode != BillingClient.BillingResponseCode.OK }
                // If either query failed, the first failing result is reported, subscriptions
                // checked first, with no inventory and an empty record. Owned purchases are then
                // not queried.
                if (failed != null) {
                    done(BillingResult(failed.responseCode, failed.debugMessage, "catalog"), null, PurchaseRecord(emptyList()))
                    return@queryProductDetailsAsync
                }
                val details = subsDetails.productDetailsList + inappDetails.productDetailsList
                // Kept for launch; a product id loaded again replaces its old entry.
                details.forEach { playDetails[it.productId] = it }
                queryOwned(BillingClient.ProductType.SUBS) { ownedSubs ->
                    queryOwned(BillingClient.ProductType.INAPP) { ownedInapp ->
                        val owned = (ownedSubs + ownedInapp).filter { it.purchaseState == PlayPurchase.PurchaseState.PURCHASED }
                        // Keyed by product id, so a purchase covering two products gives two
                        // entries with the same token. Only PURCHASED ones count, so pending
                        // purchases are left out.
                        val purchases = HashMap<String, Purchase>()
                        owned.forEach { p -> p.products.forEach { purchases[it] = Purchase(it, p.purchaseToken) } }
                        val loaded = Inventory(details.map { toProduct(it) }, purchases)
                        // Stored before done runs, so callbacks can read inventory.
                        inventory = loaded
                        done(BillingResult(BillingClient.BillingResponseCode.OK, null, "catalog"), loaded, PurchaseRecord(purchases.keys.toList()))
                    }
                }
            }
        }
    }

    /**
     * A failed query counts as no purchases, so it shows up as owning nothing rather than as an
     * error.
     */
    private fun queryOwned(type: String, done: (List<PlayPurchase>) -> Unit) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
            done(if (result.responseCode == BillingClient.BillingResponseCode.OK) purchases else emptyList())
        }
    }

    private fun launch(activity: Activity, product: ProductDetails, offerId: String?, listener: PaymentService.PurchaseListener?) {
        // Without store details from loadCatalog, the call returns and nothing is reported.
        val details = playDetails[product.sku] ?: return
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Only subscriptions have offer details; a one-time product goes to checkout without an
        // offer token.
        details.subscriptionOfferDetails?.let { offers ->
            // The chosen offer, or the base plan (the offer without an id) when it is not found.
            val offer = offers.firstOrNull { offerId != null && it.offerId == offerId } ?: offers.firstOrNull { it.offerId == null }
            offer?.let { params.setOfferToken(it.offerToken) }
        }
        // Set before the store screen opens; a launch that fails clears it again at once.
        checkoutInFlight = true
        pendingPurchase = listener?.let { product to it }
        val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            checkoutInFlight = false
            pendingPurchase = null
            purchaseCallback?.onBillingError(BillingResult(result.responseCode, result.debugMessage, "launch_flow"))
        }
    }

    private fun product(id: String, type: String) =
        QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build()

    /** The plan at its base price, with its free trial and the exit and promo offers when the store has them. */
    private fun toProduct(details: PlayProductDetails): ProductDetails {
        // A one-time product's price in micros becomes a decimal: 9_990_000 micros gives 9.99.
        details.oneTimePurchaseOfferDetails?.let {
            return ProductDetails(details.productId, it.formattedPrice, it.priceAmountMicros / 1_000_000.0, it.priceCurrencyCode, null)
        }
        val offers = details.subscriptionOfferDetails.orEmpty()
        // The base plan is the offer without an id, or else the first offer.
        val base = offers.firstOrNull { it.offerId == null } ?: offers.first()
        // The last phase of the base plan is taken as the recurring price; any earlier phases are
        // skipped.
        val recurring = base.pricingPhases.pricingPhaseList.last()
        // The intro offer is the first offer with an id that is neither the exit nor the promo
        // offer. Its free phase (price 0) gives the trial period.
        val intro = offers.firstOrNull { it.offerId != null && it.offerId != exitOfferProductId && it.offerId != promoId }
        val trial = intro?.pricingPhases?.pricingPhaseList?.firstOrNull { it.priceAmountMicros == 0L }
        // Exit and promo prices come from the first phase of their offers. When an offer is
        // absent, its fields become "" and 0.0.
        val exit = offers.firstOrNull { it.offerId != null && it.offerId == exitOfferProductId }?.pricingPhases?.pricingPhaseList?.first()
        val promo = offers.firstOrNull { it.offerId != null && it.offerId == promoId }?.pricingPhases?.pricingPhaseList?.first()
        return ProductDetails(
            sku = details.productId,
            price = recurring.formattedPrice,
            priceNumber = recurring.priceAmountMicros / 1_000_000.0,
            priceCurrency = recurring.priceCurrencyCode,
            billingPeriod = recurring.billingPeriod,
            trialPeriod = trial?.billingPeriod,
            baseOfferId = intro?.offerId,
            offers = offers.size,
            discountPrice = exit?.formattedPrice ?: "",
            discountPriceNumber = (exit?.priceAmountMicros ?: 0L) / 1_000_000.0,
            discountOfferId = if (exit != null) exitOfferProductId.orEmpty() else "",
            promoPrice = promo?.formattedPrice ?: "",
            promoPriceNumber = (promo?.priceAmountMicros ?: 0L) / 1_000_000.0,
            promoOfferId = if (promo != null) promoId.orEmpty() else "",
        )
    }

    companion object {
        private const val TAG = "Purchases"
        private const val LIFETIME_SKU = "com.taldavia.pianocompanion.allinone"
        private val SUBSCRIPTION_SKUS = listOf(
            "com.taldavia.pianocompanion.subscriptions.1y.2",
            "com.taldavia.pianocompanion.sub.1m",
            "com.taldavia.pianocompanion.sub.1w",
        )

        /** The store's name for a billing response code, for analytics. */
        @JvmStatic
        fun codeName(code: Int): String = when (code) {
            // Codes not listed come out as "CODE_" and the number: 42 gives "CODE_42".
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.OK -> "OK"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponseCode.NETWORK_ERROR -> "NETWORK_ERROR"
            -104 -> "CATALOG_TIMEOUT"
            else -> "CODE_$code"
        }
    }
}
