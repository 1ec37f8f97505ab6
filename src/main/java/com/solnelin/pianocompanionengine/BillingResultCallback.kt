/*
 * Adapts a BillingResult callback into a ResultListener call with an IabResult and null inventory
 * and receipt. Mode 0 tags the result with the "connect" stage, and any other mode passes a null
 * stage.
 */
package com.solnelin.pianocompanionengine

import billing2.IabResult
import com.android.billingclient.api.BillingResult

class BillingResultCallback(val callback: ResultListener?, val mode: Int) :
    Function1<BillingResult, Unit> {
    override operator fun invoke(result: BillingResult) {
        if (mode == 0) {
            callback?.handle(
                IabResult(
                    result.responseCode,
                    result.debugMessage, "connect"
                ),
                null,
                null
            )
            return
        }
        // A null callback makes both branches do nothing.
        callback?.handle(IabResult(result.responseCode, result.debugMessage, null), null, null)
    }
}
