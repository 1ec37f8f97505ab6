package com.solnelin.pianocompanionengine

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import kotlin.jvm.internal.Ref

/**
 * A retried catalog query for one product family, run by BillingManager.executeWhenConnected once
 * the store is connected: queries [params] again and hands the answer to a PedalState sharing the
 * attempt's counters and result lists.
 */
class ProductDetailsRetryTask(
    private val manager: BillingManager,
    private val params: QueryProductDetailsParams,
    private val productType: String,
    private val attempt: Int,
    private val staleLogged: Ref.BooleanRef,
    private val familyRetries: HashMap<String, Int>,
    private val queriesFinished: Ref.IntRef,
    private val failedFamilies: Ref.IntRef,
    private val firstFailure: Ref.ObjectRef<BillingResult?>,
    private val failedFamily: Ref.ObjectRef<String?>,
    private val resultSubs: ArrayList<ProductDetails>,
    private val resultInapp: ArrayList<ProductDetails>,
    private val queryCount: Int,
    private val listener: ResultListener?,
    private val inappIds: ArrayList<String>,
    private val subsIds: ArrayList<String>,
    private val resend: Ref.ObjectRef<((String) -> Unit)?>
) : Runnable {
    override fun run() {
        manager.billingClient.queryProductDetailsAsync(
            params,
            PedalState(
                attempt, manager, staleLogged, productType, familyRetries, queriesFinished,
                failedFamilies, firstFailure, failedFamily, resultSubs, resultInapp, queryCount,
                listener, inappIds, subsIds, resend
            )
        )
    }
}
