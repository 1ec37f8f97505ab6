package com.solnelin.pianocompanionengine

import kotlin.jvm.internal.Ref

/**
 * Callback taking a string that forwards all captured state to BillingManager.queryProductDetails.
 * The Ref holders are shared objects, so changes made through them are visible to every other
 * holder.
 */
class SelectionHandler(
    private val emailHeaderCursor: ArrayList<Any?>,
    private val attachmentCursor: ArrayList<Any?>,
    private val contentCursor: HashMap<Any?, Any?>,
    private val hideProgressDialog: BillingManager,
    private val requestCode: Int,
    private val finished: Ref.BooleanRef,
    private val position: Ref.IntRef,
    private val doneCount: Ref.IntRef,
    private val lastResult: Ref.ObjectRef<Any?>,
    private val valueCount: Ref.ObjectRef<Any?>,
    private val length: ArrayList<Any?>,
    private val emailLabels: ArrayList<Any?>,
    private val calendarAge: Int,
    private val lastBin: ResultListener,
    private val limitCount: ArrayList<Any?>,
    private val name: ArrayList<Any?>,
    private val maxCount: Ref.ObjectRef<Any?>,
) : Function1<String, Unit> {
    override fun invoke(str: String) {
        // The received string goes last.
        BillingManager.queryProductDetails(
            emailHeaderCursor, attachmentCursor, contentCursor, hideProgressDialog,
            requestCode, finished, position, doneCount, lastResult, valueCount,
            length, emailLabels, calendarAge, lastBin, limitCount, name, maxCount, str,
        )
    }
}
