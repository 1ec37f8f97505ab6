/*
 * Keeps an in-memory billing availability state and a persisted record of when, and why, billing
 * was last found structurally unavailable. onBillingResponse turns a response code and stage into
 * a state, resolves it against the persisted record, and then either clears the record through
 * markAvailable or writes a fresh timestamp and reason. Every path ends in setAvailability, which
 * is the only place the field changes and logs a "billing.availability" event only when the value
 * really changes. The timestamp and reason preferences are shared by all three methods, and a zero
 * timestamp means nothing is recorded.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.preference.PreferenceManager

/**
 * Tracks Google Play Billing availability and persists when billing was found structurally
 * unavailable, reporting state changes to analytics.
 */
object BillingAvailabilityTracker {

    /**
     * Starts as UNKNOWN and is written only by setAvailability, so readers on other threads see
     * the latest state.
     */
    @Volatile
    var availability: Availability = Availability.UNKNOWN

    /**
     * True if a billing unavailability was recorded within the last seven days.
     */
    fun isUnavailableRecently(): Boolean {
        // A zero default means nothing is recorded, because markAvailable clears the record by
        // saving 0.
        val since = PreferenceManager.getDefaultSharedPreferences(AppContainer.instance.appContext)
            .getLong("billingUnavailableSince", 0L)
        val now = System.currentTimeMillis()
        // 604800000 ms is 7 × 86,400,000. A stored time later than now gives a negative
        // difference, which still counts as recent.
        return since > 0L && (now - since) < 604800000L
    }

    /**
     * Maps a billing response code observed at the given stage to an availability state and
     * records or clears the persisted "billing unavailable" flag.
     */
    fun onBillingResponse(responseCode: Int, stage: String) {
        val isConnectStage = stage == "connect"
        // For example, code 3 at "connect" gives STRUCTURALLY_UNAVAILABLE, code 3 at any other
        // stage gives TRANSIENT_FAILURE, code 6 gives TRANSIENT_FAILURE, and code -150 gives null,
        // as does every code at or below -100 except -102.
        val next: Availability? = when (responseCode) {
            0 -> Availability.AVAILABLE
            -102 -> Availability.STRUCTURALLY_UNAVAILABLE
            3 ->
                if (isConnectStage) Availability.STRUCTURALLY_UNAVAILABLE else Availability.TRANSIENT_FAILURE
            // These codes leave the availability state untouched.
            1, 4, 5, 7, 8 -> null
            else -> if (responseCode > -100) Availability.TRANSIENT_FAILURE else null
        }
        // With null, nothing is logged, saved or changed.
        if (next == null) return
        // This is true only when the record is within seven days and its reason is exactly
        // "empty_catalog".
        val storedWasUnavailable = isUnavailableRecently() &&
            PreferenceManager.getDefaultSharedPreferences(AppContainer.instance.appContext)
                .getString("billingUnavailableReason", "") == "empty_catalog"
        // A recorded empty_catalog state is only lifted by a success from the query_products stage.
        val nextResolved = when {
            // For example, with a recent empty_catalog record, code 0 at "connect" keeps the state
            // at STRUCTURALLY_UNAVAILABLE.
            next == Availability.AVAILABLE && storedWasUnavailable &&
                stage != "query_products" -> Availability.STRUCTURALLY_UNAVAILABLE
            else -> next
        }
        setAvailability(nextResolved, responseCode, stage)

        // This switches on the unresolved next value, so a success still reaches markAvailable,
        // which makes its own empty_catalog check.
        when (next) {
            Availability.AVAILABLE -> markAvailable(stage)
            Availability.STRUCTURALLY_UNAVAILABLE -> {
                // -102 maps to "empty_catalog", and code 3 at the connect stage maps to "connect".
                val reason = when {
                    responseCode == -102 -> "empty_catalog"
                    isConnectStage -> "connect"
                    else -> null
                }
                // This is read before the new timestamp is saved, so it reflects the earlier
                // state.
                val wasPreviouslyUnavailable =
                    PreferenceManager.getDefaultSharedPreferences(AppContainer.instance.appContext)
                        .getLong("billingUnavailableSince", 0L) > 0L
                // The timestamp is overwritten on every structural failure, so the seven-day
                // window restarts each time.
                AppSettings.saveLong(System.currentTimeMillis(), "billingUnavailableSince")
                AppSettings.saveString(
                    "billingUnavailableReason",
                    reason ?: ""
                )
                // Only the transition into the unavailable state is reported
                if (!wasPreviouslyUnavailable) {
                    val bundle = Bundle()
                    bundle.putString("code_name", BillingOfferUtils.billingResponseName(responseCode))
                    if (reason != null) {
                        bundle.putString("reason", reason)
                    }
                    Analytics.getInstance().logScreenEvent(
                        "PaymentService",
                        "billing.unavailable",
                        bundle
                    )
                }
                // The earlier call already set this state, so this one normally returns at the
                // equality check.
                setAvailability(Availability.STRUCTURALLY_UNAVAILABLE, responseCode, null)
            }
            else -> Unit
        }
    }

    /**
     * This clears the persisted record and logs "billing.recovered" only if a record exists, then
     * sets AVAILABLE with code 0.
     */
    fun markAvailable(stage: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(AppContainer.instance.appContext)
        // This checks only for a nonzero timestamp and ignores the seven-day window, so an older
        // record still gets cleared and logged here.
        val wasUnavailable = prefs.getLong("billingUnavailableSince", 0L) > 0L
        if (wasUnavailable) {
            val storedReason = prefs.getString("billingUnavailableReason", "")
            // Returning here also skips setAvailability, so the in-memory state stays as it was.
            if (storedReason == "empty_catalog" &&
                stage != "query_products"
            ) {
                // An empty_catalog state is only cleared from the query_products stage.
                return
            }
            AppSettings.saveLong(0L, "billingUnavailableSince")
            AppSettings.saveString("billingUnavailableReason", "")
            val bundle = Bundle()
            bundle.putString("stage", stage)
            Analytics.getInstance().logScreenEvent(
                "PaymentService",
                "billing.recovered",
                bundle
            )
        }
        setAvailability(Availability.AVAILABLE, 0, stage)
    }

    /**
     * Repeated calls with the same state are silent, which keeps each analytics event tied to a
     * real transition.
     */
    fun setAvailability(state: Availability, responseCode: Int, stage: String?) {
        if (availability == state) return
        availability = state
        val bundle = Bundle()
        bundle.putString("state", state.name)
        bundle.putString("code_name", BillingOfferUtils.billingResponseName(responseCode))
        if (stage != null) bundle.putString("stage", stage)
        Analytics.getInstance().logScreenEvent(
            "PaymentService",
            "billing.availability",
            bundle
        )
    }
}
