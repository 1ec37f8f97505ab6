package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import com.solnelin.pianocompanionengine.Analytics
import org.json.JSONObject
import java.util.UUID

/**
 * Tracks a pending checkout attempt.
 *
 * The pending record stays in SharedPreferences until [reconcile] finds a matching owned
 * purchase or [UNRESOLVED_WINDOW_MS] elapses; the outcome is then logged and the record dropped.
 */
object CheckoutAttempt {
    /**
     * Twenty-four hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    const val UNRESOLVED_WINDOW_MS = 24 * 60 * 60 * 1000L

    /** Launch-bundle keys copied into the pending record and the outcome event when present. */
    private val ATTEMPT_EXTRA_KEYS = listOf(
        "from", "offer_mode", "feature_key", "experiment_id", "paywall_variant", "exit_offer_variant",
    )

    // Outcome of [resolve]. KEEP = still waiting; NONE = no valid pending record;
    // RECOVERED = a matching purchase was found; UNRESOLVED = the waiting window elapsed.
    enum class PurchaseResolution {
        NONE,
        KEEP,
        RECOVERED,
        UNRESOLVED,
    }

    data class OwnedPurchase(val sku: String, val purchaseTimeMs: Long)

    private const val PREFS_NAME = "checkout_attempt_prefs"
    private const val KEY_PENDING = "pending"

    private const val EVT_RECOVERED = "purchase.recovered"
    private const val EVT_UNRESOLVED = "checkout.unresolved"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun newAttemptId(): String = UUID.randomUUID().toString()

    /**
     * Records that a checkout was started. [family] is stored for [reconcile]; the attempt id
     * is the bundle's "attempt_id" when non-empty, else a fresh UUID.
     * @return the attempt id.
     */
    @JvmStatic
    fun begin(context: Context, sku: String, bundle: Bundle?, family: String?): String {
        // An empty "attempt_id" counts as absent, so a caller passing "" still gets a fresh UUID
        // instead of an empty id.
        val attemptId = bundle?.getString("attempt_id").orEmpty()
            .ifEmpty { newAttemptId() }
        try {
            val record = JSONObject().apply {
                put("attempt_id", attemptId)
                put("sku", sku)
                // Without a stored family, reconcile passes null, and resolve only settles such an
                // attempt when allowAnyFamily is set.
                if (family != null) put("family", family)
                put("timestamp", System.currentTimeMillis())
                bundle?.let { incoming ->
                    for (key in ATTEMPT_EXTRA_KEYS) {
                        // Only string values are copied; a key holding another type gives null
                        // from getString and is skipped.
                        incoming.getString(key)?.let { put(key, it) }
                    }
                }
            }
            // A new attempt overwrites any earlier pending record, since there is one slot under
            // KEY_PENDING.
            prefs(context).edit().putString(KEY_PENDING, record.toString()).apply()
        } catch (e: Throwable) {
            // A failure only skips saving the record; the caller still gets the id so the checkout
            // can proceed.
            Log.w("CheckoutAttempt", "begin failed: ${e.message}")
        }
        return attemptId
    }

    /** Removes the pending record regardless of outcome. */
    @JvmStatic
    fun clear(context: Context) {
        try {
            prefs(context).edit().remove(KEY_PENDING).apply()
        } catch (e: Throwable) {
            Log.w("CheckoutAttempt", "clear failed: ${e.message}")
        }
    }

    /**
     * Decides the outcome of a pending attempt. Without [allowAnyFamily] only "inapp" attempts
     * are resolved; others are kept. A purchase of [sku] made at or after [purchasedAt] recovers
     * the attempt; otherwise it is kept while pending or inside [UNRESOLVED_WINDOW_MS].
     */
    @JvmStatic
    fun resolve(
        sku: String?,
        purchasedAt: Long,
        owned: List<OwnedPurchase>,
        now: Long,
        family: String?,
        allowAnyFamily: Boolean,
        pendingSkus: Set<String>,
    ): PurchaseResolution {
        // Both a missing sku and a zero timestamp mean the record is unusable, so the caller
        // clears it.
        if (sku.isNullOrEmpty() || purchasedAt <= 0L) {
            return PurchaseResolution.NONE
        }
        // Non-inapp attempts are held rather than dropped, so the window never expires them unless
        // allowAnyFamily is set.
        if (!allowAnyFamily && family != "inapp") {
            return PurchaseResolution.KEEP
        }
        // The purchase must be no older than the attempt, so an earlier purchase of the same sku
        // does not count as recovery.
        if (owned.any { it.sku == sku && it.purchaseTimeMs >= purchasedAt }) {
            return PurchaseResolution.RECOVERED
        }
        // A purchase still pending keeps the attempt even after the window has passed.
        if (sku in pendingSkus) {
            return PurchaseResolution.KEEP
        }
        // Example: started at 1,000 with now at 86,401,000 gives 86,400,000, which is exactly the
        // window and resolves as UNRESOLVED.
        if (now - purchasedAt >= UNRESOLVED_WINDOW_MS) {
            return PurchaseResolution.UNRESOLVED
        }
        return PurchaseResolution.KEEP
    }

    /**
     * Reads the pending record and decides its outcome with [resolve] against [owned] and
     * [pendingSkus]. Recovered and unresolved attempts are logged; finished, invalid or
     * unreadable records are cleared.
     */
    @JvmStatic
    fun reconcile(
        context: Context,
        owned: List<OwnedPurchase>,
        pendingSkus: Set<String>,
        allowAnyFamily: Boolean,
    ) {
        try {
            val raw = prefs(context).getString(KEY_PENDING, null) ?: return
            val record = JSONObject(raw)
            // Missing fields come back as "" or 0; resolve() treats those as no attempt.
            val sku = record.optString("sku", "")
            val purchasedAt = record.optLong("timestamp", 0L)
            // An empty family is turned into null so it is treated the same as a missing one.
            val family = record.optString("family", "").ifEmpty { null }
            val now = System.currentTimeMillis()

            when (resolve(
                sku = sku,
                purchasedAt = purchasedAt,
                owned = owned,
                now = now,
                family = family,
                allowAnyFamily = allowAnyFamily,
                pendingSkus = pendingSkus,
            )) {
                PurchaseResolution.NONE -> clear(context)
                PurchaseResolution.KEEP -> { /* still waiting */ }
                PurchaseResolution.RECOVERED -> {
                    logOutcome(EVT_RECOVERED, record, now)
                    clear(context)
                }
                PurchaseResolution.UNRESOLVED -> {
                    logOutcome(EVT_UNRESOLVED, record, now)
                    clear(context)
                }
            }
        } catch (e: Throwable) {
            Log.w("CheckoutAttempt", "reconcile failed: ${e.message}")
            // An unreadable record would fail on every call, so it is dropped rather than kept.
            clear(context)
        }
    }

    private fun logOutcome(event: String, record: JSONObject, now: Long) {
        val data = android.os.Bundle()
        data.putString("attempt_id", record.optString("attempt_id", ""))
        val sku = record.optString("sku", "")
        data.putString("sku", sku)
        // The sku is sent under both "sku" and "id".
        data.putString("id", sku)
        for (key in ATTEMPT_EXTRA_KEYS) {
            val value = record.optString(key, "")
            if (value.isNotEmpty()) data.putString(key, value)
        }
        val startedAt = record.optLong("timestamp", 0L)
        // Clamped at zero so a clock set backwards never logs a negative age.
        if (startedAt > 0) data.putLong("attempt_age_ms", (now - startedAt).coerceAtLeast(0))
        Analytics.getInstance().sendEvent("PaymentService", event, data)
        Log.i("CheckoutAttempt", "$event sku=${record.optString("sku")} attempt=${record.optString("attempt_id")}")
    }
}
