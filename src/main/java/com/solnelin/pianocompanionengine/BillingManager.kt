/*
 * Wraps the Play Billing client for one-time products and subscriptions. It builds the client on
 * construction and runs billing work through executeWhenConnected, which runs a task at once on a
 * ready client or queues it and starts a connection. Purchase flows are launched from product
 * details and offer tokens held in companion maps. Purchase results arrive in onPurchasesUpdated,
 * which picks a product type, checks signatures and hands purchased items to acknowledgeIfValid
 * with a PurchaseCompletionAction. Failures go through handleBillingResult and
 * reportPurchaseFailure to analytics, with repeated connect errors throttled; pendingRequest and
 * lastLaunchTime mark an open flow from a successful launch until onPurchasesUpdated or disconnect
 * clears them.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.k_2
import androidx.appcompat.app.v0_2
import billing2.SkuDetails
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.solnelin.pianocompanionengine.services.CheckoutAttemptUtils
import com.solnelin.pianocompanionengine.services.ScheduledTask
import com.taldavia.nexus.NexusClient
import java.io.IOException
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import prices.FetchPrice
import queries.Query
import security.PurchaseVerifier

/**
 * Acts as the client's PurchasesUpdatedListener, set in initBillingClient, so purchase results for
 * this client land in onPurchasesUpdated.
 */
class BillingManager(context: Context) : PurchaseManager(context), PurchasesUpdatedListener {
    /**
     * Main-looper handler; disconnect removes all of its pending callbacks and messages.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * -1 until set; volatile so a write from one thread is visible to readers on another.
     */
    @Volatile
    @JvmField
    var lastSetupResponseCode = -1

    // Time of the last successful launchBillingFlow; 0 when no launch is pending.
    @JvmField
    var lastLaunchTime: Long = 0
    /**
     * Start of the current 60-second window in which handleBillingResult reports at most one
     * connect error; 0 before the first reported one.
     */
    @JvmField
    var lastConnectTime: Long = 0
    /**
     * Connect errors hidden inside that window; the count is appended to the next reported connect
     * error and then reset to 0.
     */
    @JvmField
    var suppressedConnectErrors = 0
    /**
     * Passed as the attempt for the full catalog query in onBillingSetup and written as "attempt"
     * into every failure report.
     */
    @JvmField
    var attempts = 0
    /**
     * Read when a connection starts and handed, with this manager, to the connection callback.
     */
    @JvmField
    var connectionGeneration = 0
    /**
     * Read and cleared by launchPurchaseFlow for subscriptions and by its duplicate guard; when
     * set, the exit offer token is used instead of the promo or default one.
     */
    @JvmField
    var exitOfferRequested = false
    /**
     * Read and cleared by every launchPurchaseFlow that passes the cache check, and by the
     * duplicate guard; it selects the promo token for inapp products and, when no exit offer is
     * asked, for subscriptions.
     */
    @JvmField
    var promoRequested = false
    /**
     * Old subscription purchase token; launchPurchaseFlow takes and clears it on every call and
     * uses it only for a SUBS product.
     */
    @JvmField
    var pendingUpgradeToken: String? = null
    @JvmField
    var pendingFlag = false

    // Catalog query attempts at or below this mark are invalidated (none yet); their late answers
    // are ignored.
    @JvmField
    var stateCode = -1
    // Offer selection for the catalog: the promo offer tag, a single-phase (no trial) offer
    // preferred, a preferred exit/cancel offer id and the exit offer id; unset by default.
    @JvmField
    var promoTag: String? = null
    @JvmField
    var preferSinglePhase = false
    @JvmField
    var preferredOfferId: String? = null
    @JvmField
    var exitOfferId: String? = null

    /**
     * lateinit: it is assigned by initBillingClient from the init block, so every method after
     * construction sees a built client.
     */
    lateinit var billingClient: BillingClient

    /**
     * Checked together with billingClient.isReady: executeWhenConnected clears it when the client
     * is no longer ready.
     */
    @JvmField
    var connected = false
    /**
     * Set on each launchPurchaseFlow and cleared by disconnect.
     */
    @JvmField
    var purchaseListener: ResultListener? = null
    /**
     * Non-null only between a launch that returned OK and the next onPurchasesUpdated or
     * disconnect; onPurchasesUpdated uses it to detect an open flow and to get the product type.
     */
    @JvmField
    var pendingRequest: SkuDetails? = null

    /**
     * Runs before connectQueue's initializer below, since initializers run in source order;
     * initBillingClient only builds the client and does not touch the queue.
     */
    init {
        initBillingClient()
    }

    /**
     * Holds the tasks waiting for a connection: executeWhenConnected appends ScheduledTask entries
     * and disconnect empties it.
     */
    @JvmField
    val connectQueue = v0_2(2)

    companion object {
        // Matches a trailing ".." plus digits, e.g. "ABC.12..3" becomes "ABC.12".
        @JvmField
        val orderIdSuffixPattern = Regex("\\.\\.\\d+$")

        // Reports the base order id with the first product, or null when there is none; a purchase
        // without an order id is not reported.
        @JvmStatic
        fun trackSubscription(purchase: Purchase) {
            purchase.orderId
                ?.replace(orderIdSuffixPattern, "")
                ?.let { baseOrderId ->
                    NexusClient.trackSubscriptionRegistered(baseOrderId, purchase.products.firstOrNull())
                }
        }

        // Only an IOException from the verifier becomes false; other exceptions propagate to the
        // caller.
        @JvmStatic
        fun isValidSignature(signedData: String, signature: String): Boolean = try {
            PurchaseVerifier.verify(signedData, signature)
        } catch (e: IOException) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: $e")
            false
        }

        // Pending or unspecified purchases are logged and rejected.
        @JvmStatic
        fun isPurchased(purchase: Purchase): Boolean {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                return true
            }
            Log.i(
                "BillingManager",
                "Skipping non-PURCHASED purchase (state=${purchase.purchaseState}) ${purchase.products}"
            )
            return false
        }

        // Queries product details for one product type. Types already present in the map
        // are queried through executeWhenConnected, the others directly on the client.
        @JvmStatic
        fun queryProductDetailsForType(
            subsProducts: ArrayList<QueryProductDetailsParams.Product>,
            inappProducts: ArrayList<QueryProductDetailsParams.Product>,
            retriedTypes: HashMap<String, Int>,
            manager: BillingManager,
            attempt: Int,
            failed: Ref.BooleanRef,
            remainingQueries: Ref.IntRef,
            failedQueries: Ref.IntRef,
            lastErrorResult: Ref.ObjectRef<BillingResult?>,
            lastErrorType: Ref.ObjectRef<String?>,
            inappDetails: ArrayList<ProductDetails>,
            subsDetails: ArrayList<ProductDetails>,
            totalQueries: Int,
            listener: ResultListener?,
            inappIds: ArrayList<String>,
            subsIds: ArrayList<String>,
            resend: Ref.ObjectRef<((String) -> Unit)?>,
            productType: String
        ) {
            val productList = if (productType == "subs") subsProducts else inappProducts
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
            // A type already in retriedTypes goes through executeWhenConnected, so it runs once
            // the client is connected and is queued behind a new connection if not; no error
            // callback or attempt number is passed.
            if (retriedTypes.containsKey(productType)) {
                manager.executeWhenConnected(
                    ProductDetailsRetryTask(
                        manager, params, productType, attempt, failed, retriedTypes,
                        remainingQueries, failedQueries, lastErrorResult, lastErrorType,
                        subsDetails, inappDetails, totalQueries, listener, inappIds, subsIds,
                        resend
                    ),
                    null,
                    null
                )
                return
            }
            // Other types call the client directly. PedalState gets the same shared refs and
            // result lists as the retry task, so both paths report into one set of counters and
            // lists.
            manager.billingClient.queryProductDetailsAsync(
                params,
                PedalState(
                    attempt, manager, failed, productType, retriedTypes,
                    remainingQueries, failedQueries, lastErrorResult, lastErrorType,
                    subsDetails, inappDetails, totalQueries, listener, inappIds, subsIds,
                    resend
                )
            )
        }

        // Product details by product id.
        @JvmField
        val productDetailsCache = HashMap<String, ProductDetails>()
        // Offer tokens by product id: default offers and exit offers.
        @JvmField
        val offerTokens = HashMap<String, String>()
        @JvmField
        val exitOfferTokens = HashMap<String, String>()

        // Promo offer tokens by product id.
        @JvmField
        val promoOfferTokens = HashMap<String, String>()

        // Delay schedules in milliseconds.
        @JvmField
        val CONNECT_RETRY_DELAYS_MS = longArrayOf(30_000L, 300_000L)
        @JvmField
        val QUERY_RETRY_DELAYS_MS = longArrayOf(1_500L, 3_000L)
    }

    // Acknowledges an unacknowledged purchased item whose signature is valid;
    // for an already acknowledged one the action runs right away.
    fun acknowledgeIfValid(purchase: Purchase, action: PurchaseCompletionAction?) {
        // For a purchase that isn't PURCHASED nothing happens, and the action never runs.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        if (!purchase.isAcknowledged) {
            // An unacknowledged item with a bad signature is dropped silently, and its action
            // never runs.
            if (!isValidSignature(purchase.originalJson, purchase.signature)) {
                return
            }

            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // The action runs once the acknowledgement has answered, whether it succeeded or not.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    // All products are joined with commas for the report, e.g. "a,b".
                    val sku = purchase.products.joinToString(",")
                    val bundle = Bundle().also {
                        it.putString("sku", sku)
                        it.putInt("code", result.responseCode)
                        it.putString("code_name", BillingOfferUtils.billingResponseName(result.responseCode))
                        it.putString("debug", result.debugMessage)
                        it.putInt("retry", 0)
                    }
                    Analytics.getInstance().logScreenEvent("PaymentService", "ack.error", bundle)
                    Analytics.getInstance().logException(
                        "ack.error",
                        IOException("ack failed sku=$sku code=${result.responseCode} msg=${result.debugMessage}"),
                        false
                    )
                    // A failed acknowledgement is retried later on a fresh client.
                    BillingResultPoster.mainHandler.post(
                        PurchaseAckRetry(purchase.purchaseToken, context.applicationContext, sku, result.responseCode)
                    )
                }
                // Runs after the failure handling too, so the completion does not wait for the
                // acknowledgement retry.
                action?.invoke()
            }
            // This return keeps the action from running a second time, since it runs only in the
            // callback above.
            return
        }
        // An item that is already acknowledged runs its action synchronously on the caller's
        // thread.
        action?.invoke()
    }

    /**
     * A full sync queries two one-time products and three subscriptions through Query; otherwise
     * only FetchPrice runs. Each task gets a BillingResultCallback with 0 or 1, and only the full
     * sync passes attempts.
     */
    override fun onBillingSetup(fullSync: Boolean, listener: ResultListener?) {
        if (fullSync) {
            val productIds = ArrayList<String>()
            productIds.add("com.taldavia.pianocompanion.chordsscalespro")
            productIds.add("com.taldavia.pianocompanion.allinone")
            val subscriptionIds = ArrayList<String>()
            subscriptionIds.add("com.taldavia.pianocompanion.subscriptions.1y.2")
            subscriptionIds.add("com.taldavia.pianocompanion.sub.1w")
            subscriptionIds.add("com.taldavia.pianocompanion.sub.1m")
            executeWhenConnected(
                Query(
                    2,
                    this,
                    productIds,
                    subscriptionIds,
                    listener
                ),
                BillingResultCallback(listener, 0),
                attempts
            )
        } else {
            executeWhenConnected(FetchPrice(5, this, listener),
                BillingResultCallback(listener, 1), null)
        }
    }

    /**
     * Flow state is reset first, so a late onPurchasesUpdated sees no open request. endConnection
     * is called only on a ready client, and any throwable is logged, so the rest of the reset
     * still runs.
     */
    override fun disconnect() {
        purchaseListener = null
        pendingRequest = null
        lastLaunchTime = 0L
        try {
            if (billingClient.isReady) {
                billingClient.endConnection()
            }
        } catch (e: Throwable) {
            Log.e("BillingManager", "endConnection failed: " + e)
        }
        // Cleared so that the next executeWhenConnected queues its task and starts a new
        // connection.
        connected = false

        // Removes every callback posted to this manager's handler; posts made to
        // BillingResultPoster's handler are not affected.
        mainHandler.removeCallbacksAndMessages(null)
        val queue = connectQueue
        // With the queue reset, a later executeWhenConnected starts a connection instead of only
        // appending. Queued tasks are dropped without their onError being called.
        queue.e = false
        (queue.i as ArrayList<*>).clear()
    }

    /**
     * Builds the client with this manager as purchase listener, pending purchases enabled for
     * one-time products and automatic service reconnection; context!! throws if the base class
     * holds no context.
     */
    fun initBillingClient() {
        billingClient = BillingClient.newBuilder(context!!)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .enableAutoServiceReconnection()
            .build()
    }

    // Runs the task at once when connected; otherwise queues it and starts a connection
    // unless one is already being set up.
    fun executeWhenConnected(runnable: Runnable, onError: ((BillingResult) -> Unit)?, attempt: Int?) {
        // A set flag on a client that is no longer ready counts as disconnected, so the task below
        // is queued and a connection starts.
        if (connected) {
            if (!billingClient.isReady) {
                Log.w("BillingManager", "Connected flag set but client not ready; reconnecting.")
                connected = false
            }
        }
        if (connected) {
            // Runs synchronously on the caller's thread.
            runnable.run()
            return
        }
        val queue = connectQueue
        @Suppress("UNCHECKED_CAST")
        val tasks = queue.i as ArrayList<Any?>
        // Every task is queued first, including the one that starts the connection, so they all
        // wait on the same connection result.
        tasks.add(ScheduledTask(runnable, onError, attempt))
        // When set, a connection is already starting, so the task only waits; it is set just
        // below, before startConnection.
        if (queue.e) {
            return
        }
        queue.e = true
        // Captured now, so the callback carries the generation that was current when this
        // connection began.
        val generation = connectionGeneration
        try {
            billingClient.startConnection(k_2(generation, this))
        } catch (e: Throwable) {
            Log.w("BillingManager", "startConnection threw: ${e.message}")
            // A throw becomes a BillingResult with code -1 and the message. It is handled as a
            // "connect" error, and the negation of handleBillingResult's answer is passed to
            // queue.e.
            val result = BillingResult.newBuilder()
                .setResponseCode(-1)
                .setDebugMessage("startConnection threw: ${e.message}")
                .build()
            queue.e(false, result, !handleBillingResult(result, "connect", null))
        }
    }

    /**
     * Steps, in order: duplicate guard, cached details, offer token by product type, upgrade
     * params, attempt record, launch. Each early return reports its own code: -103 duplicate, -100
     * cache miss, -101 missing token. info must be non-null, or the !! throws.
     */
    override fun launchPurchaseFlow(
        activity: Activity,
        info: SkuDetails?,
        listener: ResultListener?
    ) {
        purchaseListener = listener
        // The upgrade token is taken and cleared before any check, so even a rejected launch uses
        // it up.
        val oldToken = pendingUpgradeToken
        pendingUpgradeToken = null
        val productId = info!!.productId

        // Reject a second launch within 30 s of the last one.
        val now = System.currentTimeMillis()
        val sinceLastLaunch = now - lastLaunchTime
        // Example: last launch at 1 000 ms and now 20 000 ms gives 19 000 < 30 000, so the launch
        // is rejected. lastLaunchTime 0 means no launch is open, and the guard is skipped.
        if (lastLaunchTime > 0L && sinceLastLaunch < 30_000L) {
            Log.w(
                "BillingManager",
                "Ignoring duplicate Buy($productId) ${sinceLastLaunch}ms after the last launch"
            )
            // Both offer requests are dropped so they don't carry over to a later buy.
            exitOfferRequested = false
            promoRequested = false
            reportPurchaseFailure("launch_flow", -103, "${sinceLastLaunch}ms since last launch", productId)
            return
        }

        // Details come only from the companion cache; without them no flow can be built.
        val productDetails = productDetailsCache[productId]
        if (productDetails == null) {
            Log.e("BillingManager", "No cached ProductDetails for $productId")
            reportPurchaseFailure("launch_flow", -100, "cache miss", productId)
            Toast.makeText(context, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show()
            return
        }

        val detailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)

        // Take the promo modifier and clear it right away.
        val usePromoToken = promoRequested
        promoRequested = false

        // For inapp (one-time products), attach the cached offer token if there is one.
        // If a promo was requested but no promo token is cached, abort the flow instead
        // of falling back to the standard offer.
        if (productDetails.productType == BillingClient.ProductType.INAPP) {
            val promoToken = promoOfferTokens[productId]
            val token = if (usePromoToken) promoToken else offerTokens[productId]
            when {
                usePromoToken && promoToken == null -> {
                    Log.e("BillingManager", "No promo offer token for $productId")
                    reportPurchaseFailure("launch_flow", -101, "no promo offer token", productId)
                    Toast.makeText(context, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show()
                    return
                }
                // With no promo asked and no default token cached, neither branch matches, and the
                // inapp flow launches without an offer token.
                token != null -> detailsParamsBuilder.setOfferToken(token)
            }
        }

        // For subscriptions, attach the chosen offer token.
        if (productDetails.productType == BillingClient.ProductType.SUBS) {
            // Only this branch and the duplicate guard clear the exit request, so an inapp launch
            // or a cache miss leaves it set.
            val usePaddleExitOffer = exitOfferRequested
            exitOfferRequested = false

            // Exit offer wins over promo, and promo over the default; e.g. with both flags set,
            // exitOfferTokens is used.
            val offerToken = when {
                usePaddleExitOffer -> exitOfferTokens[productId]
                usePromoToken -> promoOfferTokens[productId]
                else -> offerTokens[productId]
            }
            // Unlike inapp, a subscription never launches without an offer token.
            if (offerToken == null) {
                Log.e("BillingManager",
                    "No offer token for subscription $productId (exitOffer=$usePaddleExitOffer, promo=$usePromoToken)")
                reportPurchaseFailure(
                    "launch_flow", -101,
                    when {
                        usePaddleExitOffer -> "no exit offer token"
                        usePromoToken -> "no promo offer token"
                        else -> "no eligible offer"
                    },
                    productId
                )
                Toast.makeText(context, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show()
                return
            }
            detailsParamsBuilder.setOfferToken(offerToken)
        }

        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(detailsParamsBuilder.build()))

        // For subscription upgrades, set the old purchase token
        if (oldToken != null && productDetails.productType == BillingClient.ProductType.SUBS) {
            // Only SUBS uses the old token, replacing the subscription without proration; for
            // inapp the token taken above is dropped.
            billingFlowParamsBuilder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken)
                    .setSubscriptionReplacementMode(
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION
                    )
                    .build()
            )
        }

        val billingFlowParams = billingFlowParamsBuilder.build()
        val family = if (productDetails.productType == BillingClient.ProductType.SUBS) "subs" else "inapp"

        // extras comes from the base class; a non-empty attempt_id there is reused, otherwise a
        // random UUID names this attempt.
        val extras = extras
        val attemptId = extras?.getString("attempt_id")
            ?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
        // The attempt record is written before launching: id, sku, family, time and each attribute
        // key that extras holds as a string. A failure here is only logged, and the launch goes
        // on.
        try {
            val obj = JSONObject().apply {
                put("attempt_id", attemptId)
                put("sku", productId)
                put("family", family)
                put("timestamp", System.currentTimeMillis())
                extras?.let { bundle ->
                    for (key in CheckoutAttemptUtils.attributeKeys) {
                        bundle.getString(key)?.let { put(key, it) }
                    }
                }
            }
            // apply() writes in the background; each launch overwrites the single "pending" entry.
            context?.applicationContext?.getSharedPreferences("checkout_attempt_prefs", android.content.Context.MODE_PRIVATE)?.edit()?.putString("pending", obj.toString())?.apply()
        } catch (t: Throwable) {
            Log.e("CheckoutAttempt", "begin failed: " + t)
        }

        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        // On failure the attempt record is cleared and the error reported; on OK, pendingRequest
        // and lastLaunchTime open the 30-second duplicate window.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            CheckoutAttemptUtils.clearPendingAttempt(context)
            handleBillingResult(billingResult, "launch_flow", productId)
            Log.e(
                "", "Error purchasing: " + billingResult.responseCode
            )
        } else {
            pendingRequest = info
            lastLaunchTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns true when the caller need do no more: a user cancel, or billing unavailable while a
     * listener exists, which gets refresh(). Anything else returns false and shows a toast, except
     * for "connect" and "query_products".
     */
    fun handleBillingResult(
        billingResult: BillingResult,
        operation: String,
        skuId: String? = null
    ): Boolean {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        var shouldLog = true

        if (operation == "connect") {
            val now = System.currentTimeMillis()
            // Example: one error reported at t=0, then errors at 10 s and 50 s are counted, not
            // reported; one at 70 s is reported as "msg [+2 suppressed]" and starts a new window.
            if (lastConnectTime != 0L && now - lastConnectTime < 60000) {
                suppressedConnectErrors++
                shouldLog = false
            } else {
                lastConnectTime = now
            }
        }

        if (shouldLog) {
            val headlineMsg = if (operation == "connect" && suppressedConnectErrors > 0) {
                "$debugMessage [+$suppressedConnectErrors suppressed]"
            } else {
                debugMessage
            }
            reportPurchaseFailure(operation, responseCode, headlineMsg, skuId)
            if (operation == "connect") {
                suppressedConnectErrors = 0
            }
        }

        // Report the response code to the billing availability tracker.
        BillingAvailabilityTracker.onBillingResponse(responseCode, operation)

        // Only a cancel from a flow result calls onPurchaseCanceled; cancels from other operations
        // just return true.
        when (responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                if (operation == "flow_result") onPurchaseCanceled?.invoke(skuId)
                return true
            }
            // With no listener this falls through to the generic handling and returns false.
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                listener?.let {
                    it.refresh()
                    return true
                }
            }
        }

        // Suppress UI feedback for quiet background operations or connecting
        if (operation != "connect" && operation != "query_products") {
            Toast.makeText(context, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * The support result is returned unchanged; a non-OK code is only logged.
     */
    fun areSubscriptionsSupported(): BillingResult {
        val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (featureSupported.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(
                "BillingManager",
                "areSubscriptionsSupported() got an error response: " + featureSupported.responseCode
            )
        }
        return featureSupported
    }

    /**
     * debug is cut to 100 characters, and an empty debug or sku is left out. For extras keys
     * already set here, e.g. "sku", this method's value stays; only String, Int and Long values
     * are copied.
     */
    fun reportPurchaseFailure(stage: String, code: Int, debug: String?, sku: String?) {
        val bundle = Bundle()
        bundle.putString("stage", stage)
        bundle.putInt("code", code)
        bundle.putString("code_name", BillingOfferUtils.billingResponseName(code))
        if (!debug.isNullOrEmpty()) {
            bundle.putString("debug", debug.take(100))
        }
        if (!sku.isNullOrEmpty()) {
            bundle.putString("sku", sku)
        }
        bundle.putInt("os_version", Build.VERSION.SDK_INT)
        bundle.putInt("attempt", attempts)
        val extras = extras
        if (extras != null) {
            // Copy the checkout attributes that aren't already set.
            for (key in extras.keySet()) {
                if (!bundle.containsKey(key)) {
                    when (val value = extras.get(key)) {
                        is String -> bundle.putString(key, value)
                        is Int -> bundle.putInt(key, value)
                        is Long -> bundle.putLong(key, value)
                    }
                }
            }
        }
        Analytics.getInstance().logScreenEvent("PaymentService", "purchase.failed", bundle)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Captured before the loop because the end of this method clears pendingRequest.
            val flowActive = pendingRequest != null
            for (purchase in purchases) {
                // Skip purchases that contain an excluded product.
                if (purchase.products.any { PurchaseManager.excludedProductIds.contains(it) }) {
                    continue
                }
                // The type comes from the open request. Without one it comes from the cached
                // details of the first product; failing that, the all-in-one id counts as inapp,
                // and any other id, or no product, as subs.
                val productType = pendingRequest?.productType ?: run {
                    val firstProduct = purchase.products.firstOrNull()
                    if (firstProduct != null) {
                        val details = productDetailsCache[firstProduct]
                        val isInapp = if (details != null) {
                            details.productType == "inapp"
                        } else {
                            firstProduct == "com.taldavia.pianocompanion.allinone"
                        }
                        if (isInapp) "inapp" else "subs"
                    } else {
                        "subs"
                    }
                }
                // Valid purchased items are acknowledged; their completion action runs afterwards,
                // or at once if already acknowledged.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    isValidSignature(purchase.originalJson, purchase.signature)
                ) {
                    acknowledgeIfValid(purchase, PurchaseCompletionAction(this, purchase, productType, flowActive))
                    continue
                }
                // A pending purchase ends this flow's attempt record but is only logged.
                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    if (flowActive) {
                        CheckoutAttemptUtils.clearPendingAttempt(context)
                    }
                    val bundle = Bundle()
                    bundle.putString("sku", purchase.products.joinToString(","))
                    Analytics.getInstance().logScreenEvent("PaymentService", "purchase.pending", bundle)
                    continue
                }
                // Anything else, such as a purchased item with a bad signature or an unspecified
                // state, ends the attempt and is logged with its raw JSON.
                if (flowActive) {
                    CheckoutAttemptUtils.clearPendingAttempt(context)
                }
                val bundle = Bundle()
                bundle.putString("purchase", purchase.originalJson)
                bundle.putString("sku", purchase.products.joinToString(","))
                bundle.putString("state", "${purchase.purchaseState}")
                Analytics.getInstance().logScreenEvent("PaymentService", "validation.error", bundle)
            }
            // The flow closes after any OK result, even when every item was skipped.
            pendingRequest = null
            lastLaunchTime = 0L
            if (purchases.isEmpty() && flowActive) {
                CheckoutAttemptUtils.clearPendingAttempt(context)
            }
            return
        }
        // Errors while no flow is open are ignored and not reported.
        if (pendingRequest == null) {
            return
        }
        // Otherwise the attempt record is cleared and the error reported as "flow_result", which
        // for a cancel calls onPurchaseCanceled with the sku.
        CheckoutAttemptUtils.clearPendingAttempt(context)
        handleBillingResult(billingResult, "flow_result", pendingRequest?.productId)
        Log.e("", "Error purchasing: " + billingResult.responseCode)
        pendingRequest = null
        lastLaunchTime = 0L
    }

}
