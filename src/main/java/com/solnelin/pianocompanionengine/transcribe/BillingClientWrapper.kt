/*
 * Sells credit packs through Play Billing and reads back purchases the user already owns. Each
 * public operation runs through whenConnected, which runs its block at once if the client is
 * ready, or after a connection setup that succeeds. loadPacks caches product details by product
 * id. launchPurchaseFlow reads that cache and loads it first when the requested sku is missing. A
 * started purchase keeps its callback and sku in two volatile fields, and onPurchasesUpdated or
 * the owned-item lookup later finishes it through deliverResult. queryPurchases2 blocks the
 * calling thread on a latch for up to 15 seconds while it waits for a billing callback.
 */
package com.solnelin.pianocompanionengine.transcribe

import android.app.Activity
import android.content.Context
import android.util.Log
import app.transcribe.CreditPack
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.solnelin.pianocompanionengine.BillingHelper
import java.security.MessageDigest
import java.text.NumberFormat
import java.util.Currency
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Thin wrapper around BillingClient.
 */
class BillingClientWrapper(context: Context) : PurchasesUpdatedListener {

    /**
     * The message joins the code and the detail, and a null detail becomes empty: code 3 with no
     * detail gives "billing 3 " with a trailing space.
     */
    class BillingException(private val code: Int, detail: String?) : Exception("billing $code ${detail.orEmpty()}")
    class PendingException : Exception("pending")
    class CanceledException : Exception("canceled")

    private val appContext = context.applicationContext
    /**
     * loadPacks fills this map on the billing callback thread and launchPurchaseFlow reads it from
     * another thread, so both lock the map itself.
     */
    private val productDetails = HashMap<String, ProductDetails>()
    private val billingClient = BillingClient.newBuilder(appContext)
        .setListener(this)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    /**
     * Holds the callback of the purchase in progress, and only one at a time. A second launch
     * before the first finishes replaces it, and the first callback is then not called.
     */
    @Volatile
    private var pendingCallback: ((Result<Any?>) -> Unit)? = null

    @Volatile
    private var pendingSku: String? = null

    companion object {
        fun parseQuantity(sku: String): Int? {
            // The quantity is the number after the last dot, returned only for skus listed in
            // BillingHelper.CREDIT_PRODUCTS. For example, "a.b.10" gives 10 if it is listed and
            // null otherwise, and a part after the dot that is not a number gives null.
            val q = sku.substringAfterLast('.').toIntOrNull() ?: return null
            return if (sku in BillingHelper.CREDIT_PRODUCTS) q else null
        }

        fun formatPrice(priceMicros: Long, quantity: Int, currency: String): String {
            // Micros become whole units and are split over the quantity: 4_990_000 micros for 10
            // credits gives 0.499 per credit. An unknown currency code makes Currency.getInstance
            // throw, and the fallback then gives "0.50 XYZ".
            val per = priceMicros / 1_000_000.0 / quantity.toDouble()
            return try {
                val format = NumberFormat.getCurrencyInstance()
                format.currency = Currency.getInstance(currency)
                format.format(per)
            } catch (e: Exception) {
                "%.2f %s".format(per, currency)
            }
        }

        fun hashUserId(userId: String): String {
            val md = MessageDigest.getInstance("SHA-256")
            // Gives the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters, so the same
            // userId always maps to the same string.
            return md.digest(userId.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }

    override fun onPurchasesUpdated(r: BillingResult, purchases: MutableList<Purchase>?) {
        // Updates that arrive while no purchase is in progress are dropped.
        if (pendingCallback == null) return
        // Only the first purchase that includes a credit product is looked at, and any others in
        // the list are ignored.
        val creditPurchase = purchases?.firstOrNull { p ->
            BillingHelper.containsCredits(p.products)
        }
        when {
            r.responseCode == BillingClient.BillingResponseCode.OK && creditPurchase != null -> {
                when (creditPurchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> deliverResult(Result.success(creditPurchase))
                    Purchase.PurchaseState.PENDING -> deliverResult(Result.failure(PendingException()))
                    else -> deliverResult(Result.failure(BillingException(r.responseCode, "state " + creditPurchase.purchaseState)))
                }
            }
            // An update without a credit purchase leaves the pending callback waiting.
            r.responseCode == BillingClient.BillingResponseCode.OK -> Unit
            r.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                deliverResult(Result.failure(CanceledException()))
            // An already-owned item is not treated as an error: the existing purchase for the
            // pending sku is looked up and returned to the waiting callback.
            r.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                pendingSku?.let { queryInAppForSku(it) }
            }
            else -> deliverResult(Result.failure(BillingException(r.responseCode, r.debugMessage)))
        }
    }

    private fun deliverResult(result: Result<Any?>) {
        // The fields are cleared before the callback runs, so a callback that starts a new
        // purchase keeps its own newly stored state.
        val cb = pendingCallback ?: return
        pendingCallback = null
        pendingSku = null
        cb(result)
    }

    fun launchPurchaseFlow(
        activity: Activity,
        sku: String,
        userId: String,
        callback: (Result<Any?>) -> Unit,
    ) {
        // Failures are posted to the UI thread, the same thread the retry and the billing flow
        // use.
        fun cbFail(e: Throwable) {
            activity.runOnUiThread { callback(Result.failure(e)) }
        }
        whenConnected(::cbFail) {
            val details = synchronized(productDetails) { productDetails[sku] }
            if (details == null) {
                // On a cache miss, all packs are loaded and the whole flow runs again on the UI
                // thread. On success the elvis returns early, so cbFail only reports a load error.
                loadPacks { r ->
                    if (r.isSuccess) {
                        activity.runOnUiThread {
                            launchPurchaseFlow(activity, sku, userId, callback)
                        }
                    }
                    cbFail(r.exceptionOrNull() ?: return@loadPacks)
                }
                return@whenConnected
            }
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .build()
            // The account id sent with the flow is the hashed userId, not the raw one.
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParams))
                .setObfuscatedAccountId(hashUserId(userId))
                .build()
            // These are stored before the flow launches, so a purchase update that arrives after
            // launchBillingFlow can find them.
            pendingCallback = callback
            pendingSku = sku
            activity.runOnUiThread {
                val billingResult = billingClient.launchBillingFlow(activity, flowParams)
                // An OK result only means the flow was shown, and the outcome arrives later in
                // onPurchasesUpdated.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    queryInAppForSku(sku)
                } else if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    deliverResult(Result.failure(BillingException(billingResult.responseCode, billingResult.debugMessage)))
                }
            }
        }
    }

    private fun queryInAppForSku(productId: String) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build()
        ) { _, list ->
            val purchase = list.firstOrNull { p ->
                p.products.contains(productId) && p.purchaseState == Purchase.PurchaseState.PURCHASED
            }
            // Finishes the pending purchase with the first owned purchase of this product that is
            // in the PURCHASED state. If there is none, it fails with code 7.
            deliverResult(if (purchase != null) Result.success(purchase) else Result.failure(BillingException(7, "owned, not found")))
        }
    }

    fun getInAppPurchases(): List<Purchase> =
        queryPurchases2("inapp").filter { p -> BillingHelper.containsCredits(p.products) }

    /**
     * Returns all purchased subscriptions, plus in-app purchases only when they include one fixed
     * product id.
     */
    fun getOwnedPurchases(): List<Purchase> {
        val subs = queryPurchases2("subs")
        val inapp = queryPurchases2("inapp")
        val allInOne = inapp.filter { p ->
            p.products.contains("com.taldavia.pianocompanion.allinone")
        }
        return subs + allInOne
    }

    private fun queryPurchases2(type: String): List<Purchase> {
        val latch = CountDownLatch(1)
        var result: List<Purchase> = emptyList()
        // If the connection fails, the latch is released at once and the caller gets an empty list
        // without waiting.
        whenConnected({ latch.countDown() }) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(type)
                    .build()
            ) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A non-OK response leaves the list empty, and purchases that are pending or
                    // in another state are left out.
                    result = purchases.filter { p -> p.purchaseState == Purchase.PurchaseState.PURCHASED }
                }
                latch.countDown()
            }
        }
        // When the wait times out, the method logs a warning and returns whatever result holds,
        // which is the empty list unless the callback ran.
        if (!latch.await(15, TimeUnit.SECONDS)) {
            Log.w("CreditsBilling", "queryPurchases($type) timed out")
        }
        return result
    }

    fun loadPacks(callback: (Result<List<CreditPack>>) -> Unit) {
        whenConnected({ callback(Result.failure(it)) }) {
            val ids = BillingHelper.CREDIT_PRODUCTS
            val products = ids.map { sku ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType("inapp")
                    .build()
            }
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build()
            billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsResult ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    callback(Result.failure(BillingException(billingResult.responseCode, billingResult.debugMessage)))
                    return@queryProductDetailsAsync
                }
                val productDetailsList = productDetailsResult.productDetailsList
                // The cache is filled before the packs are built, so a launchPurchaseFlow retry
                // that follows a successful load finds its details.
                synchronized(productDetails) {
                    for (d in productDetailsList) {
                        productDetails[d.productId] = d
                    }
                }
                // Products with no one-time offer, or whose id gives no quantity, drop out, and
                // the rest are sorted by songs in ascending order. If none are left, the call
                // fails with code 4.
                val packs = productDetailsList.mapNotNull { toPackInfo(it) }
                    .sortedBy { it.songs }
                if (packs.isEmpty()) {
                    callback(Result.failure(BillingException(4, "no packs")))
                } else {
                    callback(Result.success(packs))
                }
            }
        }
    }

    private fun toPackInfo(details: ProductDetails): CreditPack? {
        val offer = details.oneTimePurchaseOfferDetails ?: return null
        val id = details.productId
        val quantity = parseQuantity(id) ?: return null
        // Per-unit price is only shown for multi-credit packs.
        val perUnitPrice = if (quantity > 1) {
            formatPrice(offer.priceAmountMicros, quantity, offer.priceCurrencyCode)
        } else {
            null
        }
        // Arguments are the id, the quantity, the store-formatted total price, the per-unit price,
        // and a flag that is true only when the quantity is 15.
        return CreditPack(
            id,
            quantity,
            offer.formattedPrice,
            perUnitPrice,
            quantity == 15,
        )
    }

    /**
     * When the client is ready, onReady runs on the caller's thread. Otherwise each call starts
     * its own connection, and onReady or onFailure runs later from the setup listener.
     */
    private fun whenConnected(onFailure: (Throwable) -> Unit, onReady: () -> Unit) {
        if (billingClient.isReady) {
            onReady()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    onReady()
                } else {
                    onFailure(BillingException(result.responseCode, result.debugMessage))
                }
            }

            // A disconnect does nothing here, and the next whenConnected call reconnects through
            // the isReady check.
            override fun onBillingServiceDisconnected() {
            }
        })
    }
}
