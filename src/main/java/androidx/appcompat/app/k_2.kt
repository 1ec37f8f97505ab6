/*
 * Passes the billing client's connection answers on to BillingManager. Any answer whose generation
 * no longer matches the manager's connectionGeneration is dropped, so a stale connection cannot
 * change the connected flag or drain the connect queue.
 */
package androidx.appcompat.app

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.solnelin.pianocompanionengine.BillingManager

/**
 * BillingManager's connection listener for the connection started in [generation]; an answer for
 * an older generation is ignored.
 */
class k_2(private val generation: Int, private val manager: BillingManager) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        if (generation != manager.connectionGeneration) return
        manager.lastSetupResponseCode = result.responseCode
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            manager.connected = true
            manager.connectQueue.e(true, result, false)
        } else {
            manager.connected = false
            // The queue runs each waiting task's error callback only when handleBillingResult
            // returns false.
            manager.connectQueue.e(false, result, !manager.handleBillingResult(result, "connect", null))
        }
    }

    override fun onBillingServiceDisconnected() {
        if (generation != manager.connectionGeneration) return
        manager.connected = false
    }
}
