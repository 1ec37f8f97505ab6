/*
 * Reads creator promo codes from a JSON string and turns them into validated PromoEntry items, and
 * it also records a claimed entry. The JSON comes from a debug override in shared preferences or,
 * failing that, from the creator_codes remote config value. loadEntries runs each item through
 * normalizeCode, codePattern and parsePlans and drops any item that fails. saveClaim writes to the
 * same preferences file that the override is read from.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import org.json.JSONObject
import java.util.Locale

/**
 * Creator-code validation and claim storage.
 */
internal object CreatorCodeStore {
    /**
     * Plans used when neither the top level nor an item lists any.
     */
    @JvmField
    val defaultPlans = setOf("yearly")
    /**
     * Applied after normalizeCode, so only 3 to 20 upper-case ASCII letters or digits pass.
     */
    @JvmField
    val codePattern = Regex("^[A-Z0-9]{3,20}$")

    /** SharedPreferences file for creator-code data. */
    private const val REMOTE_PREFS_NAME = "creator_code_prefs"

    /**
     * Parses the creator-codes JSON into a [PromoEntry] list, skipping invalid entries.
     * Returns empty when the JSON or its top-level fields can't be read.
     */
    internal fun loadEntries(context: Context): List<PromoEntry> {
        // Prefer a debug JSON override in [REMOTE_PREFS_NAME] over the remote config value.
        val prefs = context.getSharedPreferences(REMOTE_PREFS_NAME, Context.MODE_PRIVATE)
        // If the remote-config read throws, the load ends with an empty list.
        val json = prefs.getString("debug_json", null) ?: try {
            RemoteConfig.instance.getString("creator_codes")
        } catch (_: Throwable) {
            return emptyList()
        }
        if (json.isBlank()) return emptyList()
        return try {
            val root = JSONObject(json)
            // This top-level tag is the fallback for items that have no tag of their own.
            val offerTag = root.optString("offer_tag").trim().ifEmpty { "promo-creator30" }
            // If the top-level plans name no known period, the whole list is rejected.
            val defaultPlans = parsePlans(root) ?: return emptyList()
            val codes = root.optJSONArray("codes") ?: return emptyList()
            val seen = HashSet<String>()
            val entries = mutableListOf<PromoEntry>()
            for (index in 0 until codes.length()) {
                val item = codes.optJSONObject(index) ?: continue
                val code = normalizeCode(item.optString("code"))
                if (!codePattern.matches(code)) continue
                val promoId = item.optString("promo_id").trim()
                // Ids need text after the prefix, so "creator_x" passes but "creator_" fails.
                if (!promoId.startsWith("creator_") || promoId == "creator_") continue
                val entryOfferTag = item.optString("offer_tag").trim().ifEmpty { offerTag }
                if (!entryOfferTag.startsWith("promo-") || entryOfferTag == "promo-") continue
                // An item's own plans replace the default; if none of them is known, the item is
                // skipped.
                val plans = if (item.has("plans")) parsePlans(item) ?: continue else defaultPlans
                val startsAt = IsoDateParser.parseIsoDate(item.optString("starts_at")) ?: continue
                val endsAt = IsoDateParser.parseIsoDate(item.optString("ends_at")) ?: continue
                // The first item with a code wins; seen.add only runs once the dates are valid, so
                // an item rejected for its dates does not block a later item with the same code.
                if (endsAt <= startsAt || !seen.add(code)) continue
                entries += PromoEntry(
                    code = code,
                    promoId = promoId,
                    handle = item.optString("handle").trim(),
                    utmCampaign = item.optString("utm_campaign").trim().lowercase(Locale.US).ifEmpty { null },
                    offerTag = entryOfferTag,
                    plans = plans,
                    startsAtMs = startsAt,
                    endsAtMs = endsAt
                )
            }
            entries
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * The keys are fixed, so each claim overwrites the previous one; apply writes to disk
     * asynchronously.
     */
    internal fun saveClaim(context: Context, entry: PromoEntry, source: String, nowMs: Long) {
        context.getSharedPreferences("creator_code_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString("promo_id", entry.promoId)
            .putString("source", source)
            .putLong("claimed_at", nowMs)
            .apply()
    }

    internal fun isCreatorCode(config: PromoConfig?): Boolean =
        config?.promoId?.startsWith("creator_") == true

    /**
     * Example: " ab-12 " gives "AB12"; non-ASCII letters survive here but then fail codePattern.
     */
    fun normalizeCode(input: String?): String =
        (input ?: "").uppercase(Locale.US).filter { it.isLetterOrDigit() }

    fun parsePlans(json: JSONObject): Set<String>? {
        // A missing or empty array gives defaultPlans. Null means values were given but none is in
        // IsoDateParser.periods.
        val array = json.optJSONArray("plans") ?: return defaultPlans
        if (array.length() == 0) return defaultPlans
        val plans = (0 until array.length())
            .map { array.optString(it).trim().lowercase(Locale.US) }
            .filter { it in IsoDateParser.periods }
            .toSet()
        return plans.ifEmpty { null }
    }
}
