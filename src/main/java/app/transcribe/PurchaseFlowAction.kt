/*
 * Launches a purchase for one product: cached details are read under the cache lock, and without
 * them both callbacks and the ids go to whenConnected for a deferred path. With details, it builds
 * billing params, stores the pending callback and sku on the billing manager, then posts the
 * launch to the UI thread.
 */
package app.transcribe

import android.app.Activity
import app.callbacks.DispatchLambda
import app.midi.bluetooth.MidiTaskLambda
import app.tasks2.BackgroundTask
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import java.security.MessageDigest
import state.ResultCallbackWrapper

internal class PurchaseFlowAction(
    private val callback: DispatchLambda,
    private val purchaseCallback: DispatchLambda,
    private val activity: Activity,
    private val userId: String,
    private val productId: String,
    private val billing: BillingManager,
) : () -> Unit {
    override fun invoke() {
        // Synchronized on the map itself; a missing entry casts to null rather than throwing
        // because the target type is nullable.
        val cached = synchronized(billing.cache) { billing.cache[productId] } as ProductDetails?

        // Product details are not cached yet: query them first and continue through the callback.
        if (cached == null) {
            val reconnectAction = MidiTaskLambda(purchaseCallback, callback, activity, productId, userId, billing)
            billing.whenConnected(ResultCallbackWrapper(1, reconnectAction), ReconnectAction(reconnectAction, billing))
            return
        }
        // The account id is the lowercase hex SHA-256 of the user id's UTF-8 bytes, 64 characters
        // long; masking with 0xFF stops negative bytes printing as ffffffxx.
        val params =
            BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(cached)
                            .build(),
                    ),
                ).setObfuscatedAccountId(
                    MessageDigest
                        .getInstance("SHA-256")
                        .digest(userId.toByteArray())
                        .joinToString("") { b_: Byte -> "%02x".format(b_.toInt() and 0xFF) },
                ).build()

        // Remember the callback and the product for the purchase result.
        billing.pendingCallback = callback
        billing.pendingSku = productId

        // Launch the billing flow on the UI thread.
        activity.runOnUiThread(BackgroundTask(billing, activity, params, productId))
    }
}
