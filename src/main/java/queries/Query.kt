package queries

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.ResultListener
import com.solnelin.pianocompanionengine.SelectionHandler
import kotlin.jvm.internal.Ref

/**
 * BillingManager's catalog load (kind 2), run once the store is connected: queries the product
 * details of [inappIds] and, when the store supports subscriptions, of [subsIds]; the shared
 * counters let the last answer report to [listener] (as app.tasks2.BackgroundTask kind 2 does).
 */
class Query(
    private val kind: Int,
    private val manager: BillingManager,
    private val inappIds: ArrayList<String>,
    private val subsIds: ArrayList<String>,
    private val listener: ResultListener?,
) : Runnable {
    override fun run() {
        val feature = manager.areSubscriptionsSupported()
        // Any code other than OK skips the subscription query and is reported as a failure.
        val supported = feature.responseCode == 0
        if (!supported) manager.reportPurchaseFailure("feature_check", feature.responseCode, feature.debugMessage, null)
        val expected = if (supported) 2 else 1
        val inappProducts = ArrayList(inappIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType("inapp").build()
        })
        val subsProducts = ArrayList(subsIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType("subs").build()
        })
        val retriedTypes = HashMap<String, Int>()
        val failed = Ref.BooleanRef()
        val remainingQueries = Ref.IntRef()
        val failedQueries = Ref.IntRef()
        val lastErrorResult = Ref.ObjectRef<BillingResult?>()
        val lastErrorType = Ref.ObjectRef<String?>()
        val inappDetails = ArrayList<ProductDetails>()
        val subsDetails = ArrayList<ProductDetails>()
        // The retry callback re-queries one family; it is built with this ref, so it is set after.
        val resend = Ref.ObjectRef<((String) -> Unit)?>()
        resend.element = SelectionHandler(
            subsProducts, inappProducts, retriedTypes, manager, manager.attempts, failed,
            remainingQueries, failedQueries, lastErrorResult, lastErrorType, inappDetails,
            subsDetails, expected, listener, inappIds, subsIds, resend
        )
        val types = if (supported) listOf("inapp", "subs") else listOf("inapp")
        for (type in types) {
            BillingManager.queryProductDetailsForType(
                subsProducts, inappProducts, retriedTypes, manager, manager.attempts, failed,
                remainingQueries, failedQueries, lastErrorResult, lastErrorType, inappDetails,
                subsDetails, expected, listener, inappIds, subsIds, resend, type
            )
        }
    }
}
