/*
 * Starts an asynchronous purchases query for one product type on the billing manager's client and
 * returns without waiting; the result reference and latch are handed to the dispatcher that
 * receives the response.
 */
package app.transcribe

import app.dispatch.CallbackDispatcher
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class QueryPurchasesAction(
    private val billing: BillingManager,
    private val productType: String,
    private val purchasesRef: Ref.ObjectRef<List<Purchase>?>,
    private val latch: CountDownLatch,
) : () -> Unit {
    override fun invoke() {
        billing.billingClient.queryPurchasesAsync(
            QueryPurchasesParams
                .newBuilder()
                .setProductType(productType)
                .build(),
            CallbackDispatcher(18, purchasesRef, latch),
        )
    }
}
