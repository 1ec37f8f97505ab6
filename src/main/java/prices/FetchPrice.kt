package prices

import billing2.IabResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.internal.measurement.f3_2
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.ResultListener

/**
 * BillingManager's owned-purchases refresh (kind 5), run once the store is connected: queries the
 * owned one-time purchases and hands the listener an inventory of those that are purchased and
 * carry a valid signature (keyed by product id).
 */
class FetchPrice(
    private val kind: Int,
    private val manager: BillingManager,
    private val listener: ResultListener?,
) : Runnable {
    override fun run() {
        val inventory = f3_2(28)
        manager.billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchases) {
                    if (BillingManager.isPurchased(purchase) &&
                        BillingManager.isValidSignature(purchase.originalJson, purchase.signature)
                    ) {
                        for (product in purchase.products) inventory.e[product] = purchase
                    }
                }
            }
            listener?.handle(IabResult(result.responseCode, result.debugMessage, null), inventory, null)
        }
    }
}
