/*
 * Sends one product details query to the billing client for a single product family and hands the
 * answer to a ProductQueryCallback. The many constructor arguments are the state of one catalog
 * load: a retry table per family, counters for finished and failed queries, the first failure and
 * its family, the growing subscription and in-app result lists, and a resend slot. These values
 * sit in shared Ref holders and lists, so every runnable and callback built from them reads and
 * updates the same objects. A runnable can therefore run again, for example on a retry, without
 * losing the counts gathered so far.
 */
package com.solnelin.pianocompanionengine

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import kotlin.jvm.internal.Ref

    internal class ProductQueryRunnable(owner: BillingManager, params: QueryProductDetailsParams, family: String, retryLimit: Int, staleLogged: Ref.BooleanRef, familyRetries: HashMap<String, Int>, queriesFinished: Ref.IntRef, failedFamilies: Ref.IntRef, firstFailure: Ref.ObjectRef<BillingResult?>, failedFamily: Ref.ObjectRef<String?>, resultSubs: ArrayList<ProductDetails>, resultInapp: ArrayList<ProductDetails>, attempt: Int, callback: CatalogCallback, inappIds: ArrayList<String>, subIds: ArrayList<String>, resend: Ref.ObjectRef<Runnable?>) : Runnable {
        override fun run() {
            // The query is asynchronous; run returns at once and all further work happens in the
            // callback, which receives every piece of shared state.
            owner.mBillingClient.queryProductDetailsAsync(params, ProductQueryCallback(retryLimit, owner, staleLogged, family, familyRetries, queriesFinished, failedFamilies, firstFailure, failedFamily, resultSubs, resultInapp, attempt, callback, inappIds, subIds, resend))
        }

        val owner: BillingManager
        val params: QueryProductDetailsParams
        val family: String
        val retryLimit: Int
        /**
         * Shared flag, so a stale-state message can be noted once across all families.
         */
        val staleLogged: Ref.BooleanRef
        /**
         * Retry count per family name, compared by the callback with retryLimit.
         */
        val familyRetries: HashMap<String, Int>
        val queriesFinished: Ref.IntRef
        val failedFamilies: Ref.IntRef
        val firstFailure: Ref.ObjectRef<BillingResult?>
        val failedFamily: Ref.ObjectRef<String?>
        val resultSubs: ArrayList<ProductDetails>
        val resultInapp: ArrayList<ProductDetails>
        /**
         * Attempt number of this particular send, passed on unchanged.
         */
        val attempt: Int
        val callback: CatalogCallback
        val inappIds: ArrayList<String>
        val subIds: ArrayList<String>
        /**
         * Mutable slot holding a runnable, shared with the callback so it can reach a resend
         * action.
         */
        val resend: Ref.ObjectRef<Runnable?>

        init {
            this.owner = owner
            this.params = params
            this.family = family
            this.retryLimit = retryLimit
            this.staleLogged = staleLogged
            this.familyRetries = familyRetries
            this.queriesFinished = queriesFinished
            this.failedFamilies = failedFamilies
            this.firstFailure = firstFailure
            this.failedFamily = failedFamily
            this.resultSubs = resultSubs
            this.resultInapp = resultInapp
            this.attempt = attempt
            this.callback = callback
            this.inappIds = inappIds
            this.subIds = subIds
            this.resend = resend
        }
    }
