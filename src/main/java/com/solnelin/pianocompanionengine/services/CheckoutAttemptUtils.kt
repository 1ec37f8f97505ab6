/*
 * Reconciles a checkout attempt stored as JSON under "pending" in the private
 * "checkout_attempt_prefs" preferences against the caller's owned and pending purchases.
 * reconcilePendingAttempt reads and parses the record, and resolveAttemptStatus picks a resolution
 * for it. A recovered or unresolved attempt is logged to analytics through logAttemptEvent and
 * then cleared, while KEEP leaves the record for a later call. A read or parse failure also clears
 * the record, so a corrupt entry cannot block later reconciles.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.solnelin.pianocompanionengine.Analytics
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashSet

internal object CheckoutAttemptUtils {

    /**
     * Optional attempt attributes copied into each analytics bundle; a key whose value is missing
     * or empty is left out rather than sent as an empty string.
     */
    val attributeKeys = listOf(
        "from", "offer_mode", "feature_key", "experiment_id", "paywall_variant", "exit_offer_variant"
    )

    fun clearPendingAttempt(context: Context) {
        // apply() writes asynchronously; any exception is logged and swallowed, so callers,
        // including reconcile's own catch block, never see it.
        try {
            context.applicationContext
                .getSharedPreferences("checkout_attempt_prefs", Context.MODE_PRIVATE)
                .edit()
                .remove("pending")
                .apply()
        } catch (e: Throwable) {
            Log.w("CheckoutAttempt", "clear failed: " + e.message)
        }
    }

    fun logAttemptEvent(o: JSONObject, eventName: String, nowMs: Long) {
        val bundle = Bundle()
        bundle.putString("attempt_id", o.optString("attempt_id", ""))
        bundle.putString("sku", o.optString("sku", ""))
        // The SKU is sent under both "sku" and "id".
        bundle.putString("id", o.optString("sku", ""))
        for (k in attributeKeys) {
            val v = o.optString(k, "")
            if (v.isNotEmpty()) bundle.putString(k, v)
        }
        val start = o.optLong("timestamp", 0L)
        // The age is added only when the record has a positive timestamp; coerceAtLeast keeps a
        // clock that moved backwards from giving a negative age, e.g. start 5000 and now 4000
        // gives 0, not -1000.
        if (start > 0L) {
            bundle.putLong("attempt_age_ms", (nowMs - start).coerceAtLeast(0L))
        }
        Analytics.getInstance().logScreenEvent("PaymentService", eventName, bundle)
        Log.i("CheckoutAttempt", "$eventName sku=${o.optString("sku")} attempt=${o.optString("attempt_id")}")
    }

    /**
     * Decides what to do with a persisted checkout attempt.
     */
    fun resolveAttemptStatus(
        sku: String?,
        timestampMs: Long,
        owned: ArrayList<OwnedPurchase>,
        nowMs: Long,
        family: String?,
        expiredPurchaseCheckSucceeded: Boolean,
        pendingSkus: HashSet<String>
    ): CheckoutAttempt.PurchaseResolution {
        // A missing SKU or timestamp gives NONE, which makes reconcile drop the record without
        // logging.
        if (sku.isNullOrEmpty() || timestampMs <= 0L) return CheckoutAttempt.PurchaseResolution.NONE
        // Without a successful expired-purchase check only in-app attempts can be resolved
        if (!expiredPurchaseCheckSucceeded && family != "inapp") return CheckoutAttempt.PurchaseResolution.KEEP
        // Only a purchase of the same SKU made at or after the attempt started counts, so an older
        // purchase of that SKU does not recover the attempt.
        val ownedSince = owned.any { p -> p.sku == sku && p.purchaseTimeMs >= timestampMs }
        // Past this point the record stays while the SKU is pending or younger than 86_400_000 ms:
        // with timestamp 1_000, a nowMs of 86_400_999 keeps it and 86_401_000 gives UNRESOLVED.
        if (ownedSince) return CheckoutAttempt.PurchaseResolution.RECOVERED
        // A pending purchase of this SKU is still being processed
        if (pendingSkus.contains(sku)) return CheckoutAttempt.PurchaseResolution.KEEP
        // Give up only after 24 hours
        return if (nowMs - timestampMs < 86_400_000L) CheckoutAttempt.PurchaseResolution.KEEP else CheckoutAttempt.PurchaseResolution.UNRESOLVED
    }

    fun reconcilePendingAttempt(
        context: Context,
        owned: ArrayList<OwnedPurchase>,
        pendingSkus: HashSet<String>,
        expiredPurchaseCheckSucceeded: Boolean
    ) {
        try {
            val prefs = context.applicationContext
                .getSharedPreferences("checkout_attempt_prefs", Context.MODE_PRIVATE)
            // With no stored record, nothing is logged or cleared.
            val pendingJson = prefs.getString("pending", null) ?: return
            val o = JSONObject(pendingJson)
            val sku = o.optString("sku", "")
            val t = o.optLong("timestamp", 0L)
            // An empty family becomes null, which never equals "inapp", so such an attempt stays
            // KEEP unless the expired-purchase check succeeded.
            val fam = o.optString("family", "").takeIf { it.isNotEmpty() }
            val nowMs = System.currentTimeMillis()
            val status = resolveAttemptStatus(
                sku, t, owned, nowMs, fam, expiredPurchaseCheckSucceeded, pendingSkus
            )
            when (status) {
                CheckoutAttempt.PurchaseResolution.NONE -> clearPendingAttempt(context)
                CheckoutAttempt.PurchaseResolution.RECOVERED -> {
                    logAttemptEvent(o, "purchase.recovered", nowMs)
                    clearPendingAttempt(context)
                }
                CheckoutAttempt.PurchaseResolution.UNRESOLVED -> {
                    logAttemptEvent(o, "checkout.unresolved", nowMs)
                    clearPendingAttempt(context)
                }
                CheckoutAttempt.PurchaseResolution.KEEP -> { /* keep for a later reconcile */ }
            }
        } catch (e: Throwable) {
            Log.w("CheckoutAttempt", "reconcile failed: " + e.message)
            // Clearing here means malformed JSON is dropped once instead of failing again on every
            // call.
            clearPendingAttempt(context)
        }
    }
}
