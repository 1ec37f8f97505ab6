/*
 * Finds the paywall promotion that applies to a given surface and time. getActivePromo reads JSON
 * from a debug override in private shared preferences, or else from the remote "paywall_promo"
 * setting. It passes that JSON to parseConfig, which rejects malformed input and fills defaults,
 * and then drops configs outside their time window or surface. parseIsoDate supplies the UTC
 * timestamps; formatCountdown and parsePeriod are standalone helpers.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object PromoOfferManager {

    private const val PREF_NAME = "promo_offer_prefs"
    private const val KEY_DEBUG_JSON = "debug_json"

    /**
     * Serves both as the default plan set when the JSON lists none and as the filter for listed
     * plans.
     */
    private val VALID_PLANS = setOf("yearly", "monthly", "weekly", "lifetime")

    data class Config(
        val promoId: String,
        val offerTag: String,
        val startsAtMs: Long,
        val endsAtMs: Long,
        val surfaces: String,
        val countdown: Boolean,
        val title: String,
        val plans: Set<String>,
        val titleKey: String
    ) {
        // Half-open window: the start is included and the end is not, so a check at exactly
        // endsAtMs is inactive.
        fun isActiveAt(atMs: Long): Boolean = atMs in startsAtMs until endsAtMs
        fun hasPlan(plan: String): Boolean = plans.contains(plan)
    }

    /** A promotional entitlement granted on this device, such as the pro-owner one. */
    data class PromoConfig(
        val sku: String,
        val promoId: String,
        val startTimeMs: Long,
        val endTimeMs: Long,
        val deliveryMode: String,
        val showProOptions: Boolean,
        val productIds: String,
        val proSkus: Set<String>,
        val paywallCopyKey: String
    )

    fun getActivePromo(
        context: Context,
        surface: String,
        atMs: Long = System.currentTimeMillis()
    ): Config? {
        /**
         * A stored debug override wins outright; if it fails to parse, the remote setting is not
         * consulted. Any exception from the remote lookup becomes null.
         */
        val source = getDebugJson(context)
            ?: runCatching { RemoteSettings.getInstance().getString2("paywall_promo") }.getOrNull()
        val parsed = parseConfig(source) ?: return null
        if (!parsed.isActiveAt(atMs)) return null
        if (!ExitOfferPolicy.matchesSurface(parsed.surfaces, surface)) return null
        return parsed
    }

    fun formatCountdown(endsAtMs: Long, nowMs: Long): Pair<Int, String> {
        // Negative remaining time clamps to zero. For example, 90,061,000 ms left is 90,061 s,
        // which gives 1 day and "01:01:01"; hours stay below 24 because whole days are counted
        // separately.
        val deltaSeconds = ((endsAtMs - nowMs).coerceAtLeast(0L)) / 1000L
        val days = (deltaSeconds / 86_400L).toInt()
        val hours = ((deltaSeconds % 86_400L) / 3_600L)
        val minutes = ((deltaSeconds % 3_600L) / 60L)
        val seconds = (deltaSeconds % 60L)
        val clock = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        return days to clock
    }

    fun getDebugJson(context: Context): String? {
        return getPreferences(context).getString(KEY_DEBUG_JSON, null)
    }

    fun parseConfig(raw: String?): Config? {
        if (raw.isNullOrBlank()) return null
        return try {
            val root = JSONObject(raw)
            val promoId = root.optString("promo_id").trim()
            val offerTag = root.optString("offer_tag").trim()
            if (promoId.isEmpty()) return null
            // The tag must have text after the "promo-" prefix.
            if (!offerTag.startsWith("promo-") || offerTag == "promo-") return null

            val startsAtMs = parseIsoDate(root.optString("starts_at")) ?: return null
            val endsAtMs = parseIsoDate(root.optString("ends_at")) ?: return null
            // Zero-length or reversed windows are rejected.
            if (endsAtMs <= startsAtMs) return null

            val plansArray = root.optJSONArray("plans")
            // A missing or empty array means every plan. Otherwise names are matched
            // case-insensitively and unknown ones are dropped; a list with no known name empties
            // the set and is rejected below.
            val plans = if (plansArray == null || plansArray.length() == 0) {
                VALID_PLANS
            } else {
                (0 until plansArray.length())
                    .map { plansArray.optString(it).trim().lowercase(Locale.ROOT) }
                    .filter { it in VALID_PLANS }
                    .toSet()
            }
            if (plans.isEmpty()) return null

            Config(
                promoId = promoId,
                offerTag = offerTag,
                startsAtMs = startsAtMs,
                endsAtMs = endsAtMs,
                surfaces = root.optString("surfaces").ifEmpty { "all" },
                countdown = root.optBoolean("countdown", true),
                title = root.optString("title").trim(),
                plans = plans,
                titleKey = root.optString("title_key").trim().lowercase(Locale.ROOT).ifEmpty { "limited" }
            )
        } catch (_: Exception) {
            // Any JSON error yields null, the same as the other validation failures.
            null
        }
    }

    fun parseIsoDate(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        // Patterns are tried in order, full seconds first; both need a literal trailing Z and are
        // read as UTC.
        val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm'Z'")
        for (pattern in patterns) {
            try {
                val formatter = SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                    isLenient = false
                }
                // A parse failure throws and falls through to the next pattern.
                return formatter.parse(value.trim())?.time
            } catch (_: Exception) {
                // try next pattern
            }
        }
        return null
    }

    // Parses a period such as "P1Y" into its unit letter and the count scaled by the multiplier (at least 1).
    fun parsePeriod(period: String?, multiplier: Int): Pair<Char, Int>? {
        val regex = Regex("^P(\\d+)([YMW])$")
        if (period == null) return null
        val match = regex.find(period.trim()) ?: return null
        // Digit strings too large for Int give null here.
        val count = match.groupValues[1].toIntOrNull() ?: return null
        // For example, "P2M" with multiplier 3 gives ('M', 6), while "P0Y" totals zero and returns
        // null.
        val total = count * multiplier.coerceAtLeast(1)
        if (total <= 0) return null
        return match.groupValues[2][0] to total
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
}
