/*
 * Handles the answer to one product-family query within a billing attempt and, once every family
 * of that attempt has answered, builds the catalog. Sibling listeners of the same attempt share
 * the Ref counters, the result lists and the first-failure holders, so the totals add up across
 * families. Answers from an attempt that is no longer current are dropped. A failed family is
 * re-queued through resend after a delay from BillingOfferUtils, as long as a delay is given. The
 * last family to finish then reports the first failure, reports an empty catalog, or refills the
 * static BillingManager token caches and turns each ProductDetails into a SkuDetails entry for the
 * callback.
 */
package com.solnelin.pianocompanionengine

import android.os.Build
import android.util.Log
import androidx.core.os.bundleOf
import billing2.IabResult
import billing2.SkuDetails
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.google.android.gms.internal.measurement.f3_2
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * One instance is made per family query. Every Ref, list and map argument is meant to be the same
 * object across the listeners of one attempt, because the completion check compares the shared
 * counters with queryCount.
 */
class PedalState(
    val attempt: Int,
    val manager: BillingManager,
    val staleLogged: Ref.BooleanRef,
    val family: String,
    val familyRetries: HashMap<String, Int>,
    val queriesFinished: Ref.IntRef,
    val failedFamilies: Ref.IntRef,
    val firstFailure: Ref.ObjectRef<BillingResult?>,
    val failedFamily: Ref.ObjectRef<String?>,
    val resultSubs: ArrayList<ProductDetails>,
    val resultInapp: ArrayList<ProductDetails>,
    val queryCount: Int,
    val callback: ResultListener?,
    val inappIds: ArrayList<*>,
    val subIds: ArrayList<*>,
    val resend: Ref.ObjectRef<((String) -> Unit)?>
) : ProductDetailsResponseListener {
    @Suppress("UNCHECKED_CAST")
    override fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult) {
        // An attempt is current only while it equals manager.attempts and is above
        // manager.stateCode. For example, with attempts=3 and stateCode=3, attempt 3 counts as
        // invalidated, and attempt 2 counts as superseded.
        if (attempt != manager.attempts || attempt <= manager.stateCode) {
            // A late response from a torn-down (invalidated) or superseded attempt.
            if (!staleLogged.element) {
                // The flag is shared, so at most one stale-answer warning is logged per attempt,
                // however many late answers arrive.
                staleLogged.element = true
                Log.w(
                    "BillingManager",
                    "query_products: late $family answer for attempt $attempt " +
                        "(current=${manager.attempts}, invalidated<=${manager.stateCode}) ignored"
                )
            }
        } else {
            // Counts the earlier retries of this family and starts at 0 on its first answer, so
            // the counts stay separate for each family.
            val tries = familyRetries.getOrElse(family) { 0 }
            // The delay stays null on OK. For a failure it comes from the QUERY_RETRY_DELAYS_MS
            // table, using the retry count and the response code. A null delay here makes the
            // failure final.
            val delayMs = if (billingResult.responseCode != BillingClient.BillingResponseCode.OK)
                BillingOfferUtils.getRetryDelay(
                    BillingManager.QUERY_RETRY_DELAYS_MS, tries, billingResult.responseCode
                )
            else null

            // Log when an OK response recovers a family that was retried (its first query failed).
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && tries > 0) {
                // Sent only when an earlier answer for this family failed and was retried, and
                // this answer is OK.
                val recoveryBundle = bundleOf(
                    "family" to family,
                    "retries" to tries,
                    "attempt" to attempt,
                )
                Analytics.getInstance().logScreenEvent(
                    "PaymentService", "catalog_recovered", recoveryBundle
                )
            }

            if (delayMs != null) {
                // The count is raised before posting, so the retried answer looks up the next
                // delay in the table.
                familyRetries[family] = tries + 1
                Log.w(
                    "BillingManager",
                    "query_products: $family failed with ${billingResult.responseCode}; retry ${tries + 1} in $delayMs ms"
                )
                // The check runs again when the delay ends, because the attempt may have been
                // replaced or torn down in the meantime. resend is read at that moment, so if it
                // is null nothing is sent.
                manager.mainHandler.postDelayed({
                    // Re-query this family only while the attempt is still current.
                    if (attempt == manager.attempts && attempt > manager.stateCode) {
                        resend.element?.invoke(family)
                    }
                }, delayMs)
                // Returns without counting the family as finished, so completion waits for the
                // retried answer.
                return
            }

            // Counts both final failures and successes, so each family counts once toward
            // queryCount.
            queriesFinished.element++
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                failedFamilies.element++
                if (firstFailure.element == null) {
                    firstFailure.element = billingResult
                    failedFamily.element = family
                }
                Log.w(
                    "BillingManager",
                    "query_products: $family family failed with ${billingResult.responseCode}"
                )
            } else {
                // Anything whose productType is not SUBS goes to the in-app list.
                for (details in result.productDetailsList) {
                    if (details.productType == BillingClient.ProductType.SUBS) {
                        resultSubs.add(details)
                    } else {
                        resultInapp.add(details)
                    }
                }
            }

            // Resolve only once every family has a final answer.
            if (queriesFinished.element >= queryCount) {
                // Example: queryCount=2, one family failed, and the other returned OK with no
                // products. Then failedFamilies=1 and empty is true, so the failure branch below
                // runs.
                val empty = resultInapp.isEmpty() && resultSubs.isEmpty()
                if (failedFamilies.element >= queryCount || (failedFamilies.element > 0 && empty)) {
                    // Every family failed, or some failed and nothing was returned:
                    // surface the first failed result.
                    val failure = firstFailure.element!!
                    // failedFamilies is above zero only after a failure was counted, and the first
                    // failure is stored at that point, so the !! on firstFailure holds. The
                    // failure is passed to the manager and to the callback with no catalog.
                    manager.handleBillingResult(failure, "query_products", null)
                    callback?.handle(
                        IabResult(
                            failure.responseCode, failure.debugMessage,
                            "query_products"
                        ), null, null
                    )
                    return
                }

                // Some (not all) families failed.
                if (failedFamilies.element > 0) {
                    // This is the partial case: products from the families that succeeded are
                    // still returned, and only an analytics event records the first failure.
                    val failure = firstFailure.element!!
                    val partialBundle = bundleOf(
                        "failed_family" to (failedFamily.element ?: "unknown"),
                        "code" to failure.responseCode,
                        "code_name" to BillingOfferUtils.billingResponseName(
                            failure.responseCode
                        ),
                    )
                    // The debug text is added only when it is not empty, and is cut to its first
                    // 100 characters.
                    failure.debugMessage.takeIf { it.isNotEmpty() }?.let {
                        partialBundle.putString("debug", it.take(100))
                    }
                    partialBundle.putInt("os_version", Build.VERSION.SDK_INT)
                    partialBundle.putInt("attempt", manager.attempts)
                    Analytics.getInstance().logScreenEvent(
                        "PaymentService", "catalog_partial", partialBundle
                    )
                }

                // Every query succeeded but the catalog is empty.
                if (resultInapp.isEmpty() && resultSubs.isEmpty()) {
                    // Reached only when every family succeeded but none returned a product. It is
                    // reported with the code -102 rather than a billing response code.
                    manager.reportPurchaseFailure(
                        "query_products", -102, "0 products returned", null
                    )
                    BillingAvailabilityTracker.onBillingResponse(-102, "query_products")
                    callback?.handle(
                        IabResult(-102, "0 products", "query_products"), null, null
                    )
                    return
                }

                // The static caches are cleared before they are refilled, so tokens from an
                // earlier catalog do not survive into this one.
                BillingAvailabilityTracker.markAvailable("query_products")
                val products = f3_2(28)
                BillingManager.productDetailsCache.clear()
                BillingManager.offerTokens.clear()
                BillingManager.exitOfferTokens.clear()
                BillingManager.promoOfferTokens.clear()

                // Process one-time products
                resultInapp.forEach { details ->
                    // Cache ProductDetails for price verification
                    BillingManager.productDetailsCache[details.productId] = details

                    // Uses the list of one-time offers when it is non-empty. Otherwise it wraps
                    // the single offer, and it ends up as an empty list when neither exists.
                    val inappOfferDetails =
                        details.oneTimePurchaseOfferDetailsList?.takeIf { list ->
                            list.isNotEmpty()
                        } ?: details.oneTimePurchaseOfferDetails?.let { listOf(it) }.orEmpty()
                    // The base price is the first offer without a promo tag. If no such offer
                    // exists, the product gets no catalog entry and no offer tokens, though it
                    // stays in productDetailsCache.
                    val basePrice =
                        inappOfferDetails.firstOrNull { !BillingOfferUtils.hasPromoTag(it.offerTags) }
                    var selectedBasePrice: ProductDetails.OneTimePurchaseOfferDetails? = null
                    if (basePrice != null) {
                        selectedBasePrice = basePrice
                        // A base offer token is stored only when the product has more than one
                        // one-time offer to choose from.
                        if (inappOfferDetails.size > 1) {
                            selectedBasePrice.offerToken?.let { token ->
                                BillingManager.offerTokens[details.productId] = token
                            }
                        }
                        // Promo offer: tagged with the promo tag and cheaper than the base price.
                        val inappPromoTag = manager.promoTag
                        // A promo must carry the manager's promo tag and cost at least 1 micro and
                        // strictly less than the base. With a base of 4,990,000 micros, a
                        // 2,490,000 promo qualifies, while 0 or 4,990,000 does not. A blank tag
                        // disables promos.
                        val promoOfferDetails =
                            if (inappPromoTag.isNullOrBlank()) null
                            else inappOfferDetails.firstOrNull { offer ->
                                offer.offerTags?.contains(inappPromoTag) == true &&
                                    offer.priceAmountMicros in 1L..<basePrice.priceAmountMicros
                            }
                        promoOfferDetails?.offerToken
                            ?.let { BillingManager.promoOfferTokens[details.productId] = it }

                        val product = JSONObject().apply {
                            put("productId", details.productId)
                            put("type", "inapp")
                            put("price", selectedBasePrice.formattedPrice)
                            put("price_amount_micros", selectedBasePrice.priceAmountMicros)
                            put("price_currency_code", selectedBasePrice.priceCurrencyCode)
                            put("title", details.title)
                            put("description", details.description)
                            // The promo price fields are added only when the promo offer has a
                            // token.
                            promoOfferDetails?.offerToken?.let {
                                put("promo_offer_id", promoOfferDetails.offerId ?: "")
                                put("promo_price", promoOfferDetails.formattedPrice)
                                put("promo_price_amount_micros", promoOfferDetails.priceAmountMicros)
                            }
                        }
                        // The JSON is parsed into a SkuDetails and stored by its productId in the
                        // map cast from products.e. A later duplicate id replaces the earlier
                        // entry.
                        val request = SkuDetails(product.toString())
                        (products.e as HashMap<String, SkuDetails>)[request.productId] = request
                    }
                }

                // Process subscription products
                resultSubs.forEach { details ->
                    // Cache ProductDetails for price verification
                    BillingManager.productDetailsCache[details.productId] = details

                    // Subscriptions with a null or empty offer list get no catalog entry.
                    details.subscriptionOfferDetails?.let { offers ->
                        if (offers.isNotEmpty()) {
                            val preferSinglePhase = manager.preferSinglePhase
                            // Base offers: neither exit, cancel nor promo offers.
                            val eligibleOffers = offers.filter {
                                // Exit, cancel and promo-tagged offers are excluded here and
                                // handled separately below.
                                !BillingOfferUtils.isExit40Offer(it) && !BillingOfferUtils.isCancelOffer(it) &&
                                    !BillingOfferUtils.hasPromoTag(it.offerTags)
                            }
                            val singlePhaseOffer =
                                if (preferSinglePhase) {
                                    // With preferSinglePhase set, the first non-trial offer with
                                    // exactly one phase wins. Otherwise it takes any non-trial
                                    // offer.
                                    eligibleOffers.firstOrNull {
                                        !BillingOfferUtils.hasFreeTrialPhase(it) &&
                                            it.pricingPhases.pricingPhaseList.size == 1
                                    } ?: eligibleOffers.firstOrNull { !BillingOfferUtils.hasFreeTrialPhase(it) }
                                } else null
                            // Fallback order: the preference above, then an offer with a free
                            // trial, then a multi-phase offer, then any eligible offer. If no
                            // eligible offer exists, the subscription is skipped.
                            val pickOffer = singlePhaseOffer
                                ?: eligibleOffers.firstOrNull { BillingOfferUtils.hasFreeTrialPhase(it) }
                                ?: eligibleOffers.firstOrNull { it.pricingPhases.pricingPhaseList.size > 1 }
                                ?: eligibleOffers.firstOrNull()
                            var selectedOffer: ProductDetails.SubscriptionOfferDetails? = null
                            if (pickOffer != null) {
                                selectedOffer = pickOffer
                                // Store the picked offer token
                                selectedOffer.offerToken.let { offerToken ->
                                    BillingManager.offerTokens[details.productId] = offerToken
                                }
                                val preferredOfferId = manager.preferredOfferId
                                // A preferred offer id must name an exit or cancel offer exactly;
                                // otherwise pick among the exit offers.
                                val exit40SelectedOffer =
                                    if (preferredOfferId != null) {
                                        // The preferred id is trimmed and must match exactly an
                                        // exit or cancel offer in the full list. A blank preferred
                                        // id gives no exit offer, and exitOfferId is then not
                                        // consulted.
                                        val trimmedOfferId = preferredOfferId.trim()
                                        if (trimmedOfferId.isNotEmpty()) {
                                            offers.firstOrNull {
                                                it.offerId == trimmedOfferId &&
                                                    (BillingOfferUtils.isExit40Offer(it) || BillingOfferUtils.isCancelOffer(it))
                                            }
                                        } else null
                                    } else {
                                        // With no preferred id, exitOfferId picks among the exit
                                        // offers by trimmed id. If exitOfferId is null or blank,
                                        // the first exit offer is used.
                                        val exitOfferId = manager.exitOfferId
                                        val exit40Candidates = offers.filter { BillingOfferUtils.isExit40Offer(it) }
                                        if (!exitOfferId.isNullOrBlank()) {
                                            exit40Candidates.firstOrNull {
                                                it.offerId == exitOfferId.trim()
                                            }
                                        } else exit40Candidates.firstOrNull()
                                    }
                                val promoTag = manager.promoTag
                                val promoCandidates =
                                    offers.filter {
                                        it.offerTags?.contains(promoTag ?: "") == true
                                    }
                                val promoSelectedOffer =
                                    promoTag
                                        ?.takeIf { it.isNotBlank() }
                                        ?.let {
                                            // A promo subscription offer needs a first phase
                                            // priced above 0 and more than one phase, such as a
                                            // discounted intro followed by the regular price.
                                            promoCandidates.firstOrNull { offer ->
                                                val promoPhase =
                                                    offer.pricingPhases.pricingPhaseList
                                                        .firstOrNull()
                                                promoPhase?.priceAmountMicros
                                                    ?.let { micros -> micros > 0L } == true &&
                                                    offer.pricingPhases.pricingPhaseList.size > 1
                                            }
                                        }
                                val promoPhase = promoSelectedOffer?.pricingPhases?.pricingPhaseList
                                    ?.firstOrNull()
                                // The promo token is stored only when the promo offer has a first
                                // phase, which is the phase whose price is shown.
                                promoSelectedOffer
                                    ?.takeIf { promoPhase != null }
                                    ?.offerToken
                                    ?.let { promoOfferToken ->
                                        BillingManager.promoOfferTokens[details.productId] = promoOfferToken
                                    }
                                val exitPhase =
                                    exit40SelectedOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()
                                // The same rule applies to exit offers: the token is stored only
                                // when a first phase exists.
                                exit40SelectedOffer
                                    ?.takeIf { exitPhase != null }
                                    ?.offerToken
                                    ?.let { exitOfferToken ->
                                        BillingManager.exitOfferTokens[details.productId] = exitOfferToken
                                    }
                                val pricingPhases = selectedOffer.pricingPhases.pricingPhaseList

                                if (pricingPhases.isNotEmpty()) {
                                    // The last phase is taken as the recurring base price. The
                                    // first phase is read as the trial only when the offer has a
                                    // free-trial phase.
                                    val basePhase = pricingPhases.last()
                                    val freeTrialPhase = if (BillingOfferUtils.hasFreeTrialPhase(selectedOffer))
                                        pricingPhases.first() else null
                                    // An ISO 8601 period is turned into approximate days, counting
                                    // a year as 365, a month as 30 and a week as 7. So P1M gives
                                    // 30, P1W gives 7 and P2W3D gives 17. Anything the pattern
                                    // does not match gives 0.
                                    val freeTrialDays = freeTrialPhase?.billingPeriod?.let {
                                        Regex(
                                            "^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$"
                                        ).matchEntire(it)
                                    }?.let {
                                        val (y, mo, w, d) = it.destructured
                                        (y.toIntOrNull() ?: 0) * 365 +
                                            (mo.toIntOrNull() ?: 0) * 30 +
                                            (w.toIntOrNull() ?: 0) * 7 +
                                            (d.toIntOrNull() ?: 0)
                                    } ?: 0
                                    val product = JSONObject().apply {
                                        put("productId", details.productId)
                                        put("type", "subs")
                                        put("price", basePhase.formattedPrice)
                                        put("price_amount_micros", basePhase.priceAmountMicros)
                                        put("price_currency_code", basePhase.priceCurrencyCode)
                                        put("title", details.title)
                                        put("description", details.description)
                                        // 0 when the chosen offer has no free trial phase.
                                        put("free_trial_days", freeTrialDays)
                                        put("offer_id", selectedOffer.offerId ?: "")
                                        // offer_count includes every offer of the product, not
                                        // just the eligible ones.
                                        put("offer_count", offers.size)
                                        // The promo fields describe the promo's first phase,
                                        // including how many cycles it lasts.
                                        if (promoSelectedOffer != null && promoPhase != null) {
                                            put("promo_offer_id", promoSelectedOffer.offerId ?: "")
                                            put("promo_price", promoPhase.formattedPrice)
                                            put("promo_price_amount_micros", promoPhase.priceAmountMicros)
                                            put("promo_period", promoPhase.billingPeriod)
                                            put("promo_cycles", promoPhase.billingCycleCount)
                                        }
                                        if (exitPhase != null) {
                                            // The literal exit40 is used when the exit offer has
                                            // no offerId.
                                            put("discount_offer_id", exit40SelectedOffer?.offerId ?: "exit40")
                                            put("discount_price", exitPhase.formattedPrice)
                                            put(
                                                "discount_price_amount_micros",
                                                exitPhase.priceAmountMicros
                                            )
                                        }
                                    }
                                    val request = SkuDetails(product.toString())
                                    (products.e as HashMap<String, SkuDetails>)[request.productId] = request
                                }
                            }
                        }
                    }
                }
                // Reached when at least one product came back. products can still hold no entries
                // if every product was skipped above.
                callback?.handle(IabResult(BillingClient.BillingResponseCode.OK, null, null), products, null)
                return
            }
        }
    }
}
