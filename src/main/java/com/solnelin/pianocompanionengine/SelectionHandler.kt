/*
 * Wraps BillingManager.queryProductDetailsForType as a one-argument function. Every other argument
 * is fixed when the handler is constructed, so it can be stored, for example in a Ref holder like
 * maxCount, and called later with only a string.
 */
package com.solnelin.pianocompanionengine

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import kotlin.jvm.internal.Ref

/**
 * Callback taking a string that forwards all captured state to BillingManager.queryProductDetailsForType.
 * The Ref holders are shared objects, so changes made through them are visible to every other
 * holder.
 */
class SelectionHandler(
    private val emailHeaderCursor: ArrayList<QueryProductDetailsParams.Product>,
    private val attachmentCursor: ArrayList<QueryProductDetailsParams.Product>,
    private val contentCursor: HashMap<String, Int>,
    private val hideProgressDialog: BillingManager,
    private val requestCode: Int,
    private val finished: Ref.BooleanRef,
    private val position: Ref.IntRef,
    private val doneCount: Ref.IntRef,
    private val lastResult: Ref.ObjectRef<BillingResult?>,
    private val valueCount: Ref.ObjectRef<String?>,
    private val length: ArrayList<ProductDetails>,
    private val emailLabels: ArrayList<ProductDetails>,
    private val calendarAge: Int,
    private val lastBin: ResultListener?,
    private val limitCount: ArrayList<String>,
    private val name: ArrayList<String>,
    private val maxCount: Ref.ObjectRef<((String) -> Unit)?>,
) : Function1<String, Unit> {
    override fun invoke(str: String) {
        // Arguments pass through in constructor order, with str last. The lists, the map and the
        // Ref holders are object references, so whatever the callee writes to them is seen by the
        // code that built this handler and by later calls.
        BillingManager.queryProductDetailsForType(
            emailHeaderCursor, attachmentCursor, contentCursor, hideProgressDialog,
            requestCode, finished, position, doneCount, lastResult, valueCount,
            length, emailLabels, calendarAge, lastBin, limitCount, name, maxCount, str,
        )
    }
}
