/*
 * Stateless helpers for Play Billing that classify subscription offers by offer id or tags, detect
 * a free-trial first phase, turn a billing response code into a readable name and pick a retry
 * delay. billingResponseName also names the app-defined negative codes -100 to -104 alongside the
 * library's own codes. getRetryDelay reads a delay table the caller supplies, indexed by attempt.
 */
package com.solnelin.pianocompanionengine

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails

object BillingOfferUtils {
    /**
     * Either the exact offer id or the tag qualifies, so an offer with a null id can still match
     * through its tags. A null tag list gives false.
     */
    fun isExit40Offer(offer: SubscriptionOfferDetails): Boolean = offer.offerId == "exit40" || offer.offerTags?.contains("exit-offer") == true
    /**
     * This is a prefix match, so ids or tags such as "cancel" or "cancel-50" both count. A null id
     * and null tags each fall through to false.
     */
    fun isCancelOffer(offer: SubscriptionOfferDetails): Boolean = offer.offerId?.startsWith("cancel") == true || offer.offerTags?.any { it.startsWith("cancel") } == true
    fun hasFreeTrialPhase(offer: SubscriptionOfferDetails): Boolean {
        val phases = offer.pricingPhases.pricingPhaseList
        // Needs a zero-priced first phase followed by at least one more phase. A single free phase
        // gives false, and so does an empty list, where firstOrNull is null.
        return phases.firstOrNull()?.priceAmountMicros == 0L && phases.size > 1
    }
    fun hasPromoTag(tags: List<String>?): Boolean = tags?.any { it.startsWith("promo-") } == true
    /**
     * Codes not listed come back as "UNKNOWN_" plus the number; for example, 99 gives UNKNOWN_99.
     */
    fun billingResponseName(code: Int): String = when (code) {
        BillingClient.BillingResponseCode.OK -> "OK"
        BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        BillingClient.BillingResponseCode.ERROR -> "ERROR"
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
        BillingClient.BillingResponseCode.NETWORK_ERROR -> "NETWORK_ERROR"
        -100 -> "NO_PRODUCT_DETAILS"
        -101 -> "NO_OFFER_TOKEN"
        -102 -> "EMPTY_CATALOG"
        -103 -> "DUPLICATE_LAUNCH_SUPPRESSED"
        -104 -> "CATALOG_TIMEOUT"
        else -> "UNKNOWN_$code"
    }

    /**
     * Returns null when the code is not one of the five transient ones or the attempt index is
     * outside the table, including a negative index. For example, with delays [1000, 3000] and
     * NETWORK_ERROR, attempt 1 gives 3000 and attempt 2 gives null.
     */
    fun getRetryDelay(delays: LongArray, attemptIndex: Int, responseCode: Int): Long? {
        return if (responseCode in listOf(
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT,
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.ERROR,
                BillingClient.BillingResponseCode.NETWORK_ERROR
            ) && attemptIndex in delays.indices
        ) {
            delays[attemptIndex]
        } else null
    }
}
