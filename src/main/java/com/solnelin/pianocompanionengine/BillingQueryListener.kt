/*
 * Implements two unrelated callbacks in one class, and its five constructor slots mean different
 * things depending on which callback runs. As a task continuation, it checks the installation ID
 * and token tasks and runs a config fetch. When the fetch status is 0, it writes the fetched
 * configs to the cache asynchronously and then chains a final step on the handler's executor. As a
 * purchases listener, mode 0 processes in-app purchases and then either starts a subscription
 * query or finishes directly. The subscription query runs through a new instance in a non-zero
 * mode that shares the same callback, inventory, owned list and pending set. Each successful chain
 * ends with an optional owned-purchase sync, applying the inventory, and a success result to the
 * callback.
 */
package com.solnelin.pianocompanionengine

import app.runtime.PurchaseReceipt
import app.stage.MultiTaskRunner
import billing2.IabResult
import callbacks.CacheCallable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.solnelin.pianocompanionengine.services.CheckoutAttemptUtils
import com.solnelin.pianocompanionengine.services.OwnedPurchase
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.tasks.Task
import config.FetchHandler
import continuation.TaskContinuation
import diagnostics.DebugFlags
import exceptions.ClientException
import exceptions.FetchException
import handlers.CacheContinuation
import installations.InstallationToken
import taskutil.TaskFactory
import java.util.Date

/**
 * Shared callback: continues a remote config fetch once the installation tasks are done,
 * and handles the in-app ([mode] 0) and subscription ([mode] 1) purchase queries.
 */
class BillingQueryListener(
    private val owner: Any?,
    private val taskOrCallback: Any?,
    private val taskOrInventory: Any?,
    private val dateOrOwned: Any?,
    private val headersOrPending: Any?,
    private val mode: Int
) : PurchasesResponseListener, TaskContinuation {
    override fun handleFetchResult(fetchResult: Task<*>): Any? {
        // The slots are cast to fetch-side types, so an instance built for purchase queries would
        // throw ClassCastException if run here.
        val fetchHandler = owner as FetchHandler
        val installationIdTask = taskOrCallback as Task<*>
        val installationTokenTask = taskOrInventory as Task<*>
        val fetchTime = dateOrOwned as Date
        val customHeaders = headersOrPending as HashMap<*, *>

        // The ID task is checked before the token task, so if both failed only the ID failure is
        // reported, with that task's exception as the cause.
        if (!installationIdTask.isSuccessful) {
            return TaskFactory.failedTask(ClientException("Firebase Installations failed to get installation ID for fetch.", installationIdTask.exception))
        }
        if (!installationTokenTask.isSuccessful) {
            return TaskFactory.failedTask(ClientException("Firebase Installations failed to get installation auth token for fetch.", installationTokenTask.exception))
        }

        // Both tasks succeeded by this point, so their results can be unwrapped directly.
        val firebaseInstanceId = installationIdTask.result as String
        val firebaseAuthToken = (installationTokenTask.result as InstallationToken).token
        try {
            // A FetchException from the fetch is caught below and returned as a failed task
            // instead of escaping the continuation.
            val fetch = fetchHandler.fetch(firebaseInstanceId, firebaseAuthToken, fetchTime, customHeaders)
            // A non-zero status is passed on as a completed task without touching the cache; only
            // status 0 leads to storing configs.
            if (fetch.status != 0) {
                return TaskFactory.completedTask(fetch)
            }
            val cache = fetchHandler.cache
            val configs = fetch.configs
            val executor = cache.executor
            // The cache write and the next step run on the cache's own executor, and the last step
            // runs on the fetch handler's executor with the original fetch result.
            return TaskFactory.callAsync(executor, CacheCallable(2, cache, configs))
                .j(executor, CacheContinuation(22, cache, configs))
                .j(fetchHandler.executor, MultiTaskRunner(fetch, 10))
        } catch (fetchEx: FetchException) {
            return TaskFactory.failedTask(fetchEx)
        }

    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        // The slots are cast to purchase-side types, and the owned list and pending set are filled
        // in place across both query modes.
        val manager = owner as PurchaseManager2
        val callback = taskOrCallback as InventoryQueryCallback
        val inventory = taskOrInventory as f3_2
        val owned = dateOrOwned as ArrayList<OwnedPurchase>
        val pending = headersOrPending as HashSet<String>
        when (mode) {
            0 -> {
                // On a non-OK code, the error is reported under the "query_purchases" tag and the
                // callback gets the code and debug message with a null inventory; no subscription
                // query follows.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    manager.reportBillingError(billingResult, "query_purchases", null)
                    callback.handle(IabResult(billingResult.responseCode, billingResult.debugMessage, null), null, null)
                } else {
                    // The label lets the inner loop skip the whole purchase. For example, a
                    // purchase with products [a, c] where c is in creditIds is not processed, not
                    // marked pending and not added to the inventory.
                    l@ for (purchase in purchases) {
                        for (productId in purchase.products) {
                            if (PaymentService.creditIds.contains(productId)) {
                                continue@l
                            }
                        }
                        manager.processPurchase(purchase, null)
                        // Product IDs of pending purchases go into the shared pending set, which
                        // is later handed to the owned-purchase sync.
                        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                            for (productId in purchase.products) {
                                pending.add(productId)
                            }
                        }
                        // Each product gets its own owned entry; inventory is keyed by
                        // PurchaseReceipt.sku, so a repeated key replaces the earlier item.
                        if (PurchaseManager2.isPurchased(purchase)) {
                            for (productId in purchase.products) {
                                owned.add(OwnedPurchase(productId, purchase.purchaseTime))
                            }
                            val originalJson = purchase.originalJson
                            purchase.signature
                            // In-app receipts are tagged "inapp", and the subscription branch tags
                            // its receipts "subs".
                            val dataItem = PurchaseReceipt("inapp", originalJson)
                            (inventory.i as HashMap<String, PurchaseReceipt>)[dataItem.sku] = dataItem
                        }
                    }
                    // When subscriptions are supported, the callback is not called here; the
                    // subscription-mode instance calls it after adding its results to the same
                    // collections.
                    if (manager.subscriptionSupport().responseCode == BillingClient.BillingResponseCode.OK) {
                        manager.mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            BillingQueryListener(manager, callback, inventory, owned, pending, 1)
                        )
                    } else {
                        // The sync is skipped when skipOwnedSync is set; this path passes false as
                        // the last argument, while the subscription path passes true.
                        val syncOwned = !manager.skipOwnedSync
                        if (syncOwned) {
                            CheckoutAttemptUtils.syncOwnedPurchases(manager.appContext, owned, pending, false)
                        }
                        PaymentService.applyInventory(inventory)
                        // Success is reported as code 0 with an empty message, together with the
                        // filled inventory.
                        callback.handle(IabResult(0, String(), null), inventory, null)
                    }
                }
            }
            else -> {
                // A subscription query error returns a null inventory, so in-app receipts already
                // gathered are not handed to the callback.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    manager.reportBillingError(billingResult, "query_purchases_subs", null)
                    callback.handle(IabResult(billingResult.responseCode, billingResult.debugMessage, null), null, null)
                } else {
                    // Unlike the in-app loop, there is no creditIds filter here; every
                    // subscription purchase is processed and tracked.
                    for (purchase in purchases) {
                        manager.processPurchase(purchase, null)
                        PurchaseManager2.trackPurchase(purchase)
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            purchase.orderId
                            val debugLevel = DebugFlags.level
                        }
                        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                            for (productId in purchase.products) {
                                pending.add(productId)
                            }
                        }
                        if (PurchaseManager2.isPurchased(purchase)) {
                            for (productId in purchase.products) {
                                owned.add(OwnedPurchase(productId, purchase.purchaseTime))
                            }
                            val originalJson = purchase.originalJson
                            purchase.signature
                            val dataItem = PurchaseReceipt("subs", originalJson)
                            (inventory.i as HashMap<String, PurchaseReceipt>)[dataItem.sku] = dataItem
                        }
                    }
                    val syncOwned = !manager.skipOwnedSync
                    if (syncOwned) {
                        // By this point the owned list holds both the in-app and the subscription
                        // entries, which are synced together.
                        CheckoutAttemptUtils.syncOwnedPurchases(manager.appContext, owned, pending, true)
                    }
                    PaymentService.applyInventory(inventory)
                    callback.handle(IabResult(0, String(), null), inventory, null)
                }
            }
        }
    }
}
