/*
 * Hands a billing result to the main thread at most once per shared flag, by posting a
 * DeferredTask built from the client, data, result, request id and context onto the main looper.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

import app.tasks2.DeferredTask

import kotlin.jvm.internal.Ref

object BillingResultPoster {
    val seenItems = HashSet<Any>()

    val mainHandler = Handler(Looper.getMainLooper())

    fun postBillingResultOnce(
        dispatched: Ref.BooleanRef,
        billingClient: BillingClient,
        data: String,
        botprotectionVal: Int,
        requestId: String,
        context: Context,
        result: BillingResult
    ) {
        // The flag is set before posting, so any later call that shares this BooleanRef returns
        // without posting again.
        if (dispatched.element) return
        dispatched.element = true
        mainHandler.post(
            DeferredTask(
                billingClient,
                data,
                botprotectionVal,
                result,
                requestId,
                context
            )
        )
    }
}
