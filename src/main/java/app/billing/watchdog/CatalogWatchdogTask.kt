/*
 * Runs one deferred action chosen by an integer kind, casting an untyped target to the class that
 * kind expects and passing it a single integer argument. Kind 1 is a catalog-load watchdog: when
 * it fires for the still-current, not-yet-aborted attempt, it marks the attempt aborted, tears
 * down the in-progress billing connection, fails the queued connect requests and reports a timeout
 * to the purchase screen. The other kinds forward the argument to playback position dispatch, an
 * event logger, a scroll offset or a side sheet. A target of the wrong type for its kind throws a
 * ClassCastException.
 */
package app.billing.watchdog

import android.util.Log
import android.view.View
import app.stage.StageCustomStyleEditor
import com.android.billingclient.api.BillingResult
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.services.PendingConnect
import com.solnelin.pianocompanionengine.songbook.SongSheetPlaybackController
import com.google.android.material.sidesheet.SideSheetBehavior
import com.tiktok.appevents.TTAppEventLogger
import errors.BillingError
import java.util.ArrayList

/** Posted task that runs one of several delayed actions on [target], picked by [kind], with [arg] as its argument. */
class CatalogWatchdogTask(
    val arg: Int,
    val kind: Int,
    val target: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as CreditsPlan).handlePosted(arg)
            1 -> {
                // Catalog load timed out: abort the pending billing connect and report the error.
                val activity = target as PurchaseActivity2
                // The watchdog clears its own reference first, so the activity no longer holds a
                // task that has already run, whichever branch follows.
                activity.catalogWatchdog = null
                val attempt = activity.catalogAttempt
                // Only the attempt this task was posted for may be aborted: if arg is 7 but a
                // newer load has made the attempt id 8, or attempt 7 was already aborted, nothing
                // happens.
                if (arg == attempt.id && !attempt.aborted) {
                    attempt.aborted = true
                    // The aborted flag is set before this check, so even when the screen is
                    // finishing or unbound the same attempt can't be aborted twice.
                    if (activity.binding != null && !activity.isFinishing) {
                        val billingManager = activity.paymentService as? BillingManager
                        if (billingManager != null) {
                            // Keeps the highest aborted connect attempt as a running maximum: with
                            // highest 2 and attempt 3 it becomes 3, and with highest 5 it stays 5.
                            if (activity.connectAttempt > billingManager.highestAbortedAttempt) {
                                billingManager.highestAbortedAttempt = activity.connectAttempt
                            }
                            val connectAttempt = activity.connectAttempt
                            val builder = androidx.activity.b_2.w(connectAttempt, "abortConnect(attempt=", "): connecting=")
                            val state = billingManager.connectionState
                            Log.w(
                                "BillingManager",
                                builder.append(state.e).append(", pending=").append((state.i as ArrayList<*>).size).toString()
                            )
                            billingManager.abortCount++
                            val result = BillingResult.newBuilder().setResponseCode(-1)
                                .setDebugMessage("connect abandoned by catalog watchdog").build()
                            state.e = false
                            val pendingList = state.i as ArrayList<*>
                            // Callbacks run over a copy taken before the live list is cleared, so
                            // anything they add to the live list is neither iterated nor cleared
                            // here.
                            val pending = ArrayList(pendingList)
                            pendingList.clear()
                            for (request in pending) {
                                request as PendingConnect
                                // Requests tagged with the aborted attempt itself get no callback;
                                // only requests from other attempts receive the abandoned result.
                                if (request.attempt != connectAttempt) {
                                    request.callback?.invoke(result)
                                }
                            }
                            billingManager.serviceConnected = false
                            // A throwing endConnection is only logged, so resetState and the
                            // failure report still run.
                            try {
                                billingManager.mBillingClient.endConnection()
                            } catch (e: Throwable) {
                                androidx.activity.b_2.B(e, StringBuilder("endConnection during abort failed: "), "BillingManager")
                            }
                            billingManager.resetState()
                            billingManager.reportFailure("timeout", -104, "catalog load timeout after 15000ms", null)
                        }
                        // The screen gets the timeout error even when the payment service is not a
                        // BillingManager.
                        activity.onCatalogError(BillingError(-104, "catalog load timeout", "timeout"))
                    }
                }
            }
            2 -> SongSheetPlaybackController.dispatchPosition(target as SongSheetPlaybackController, arg)
            3 -> TTAppEventLogger.a(target as TTAppEventLogger, arg)
            4 -> with(target as StageCustomStyleEditor) { scrollView?.scrollTo(0, arg) }
            else -> with(target as SideSheetBehavior<*>) { (o.get() as View?)?.let { u(it, arg, false) } }
        }
    }
}
