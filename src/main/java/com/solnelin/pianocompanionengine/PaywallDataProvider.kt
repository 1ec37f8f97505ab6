/*
 * Supplies the values a paywall screen asks for through a single function object. Each instance is
 * bound to one fixed id, and invoke dispatches on that id. The lookups read Remote Config, shared
 * preferences, the install referrer and the hosting activity's intent. Some lookups also write a
 * new link-based creator claim to storage. activePromo depends on the activity's
 * creatorSourceLazy, so the creator claim is resolved before any configured promo is considered.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.util.Log
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.ActiveClaim
import com.solnelin.pianocompanionengine.services.AppSignatureVerifier
import com.solnelin.pianocompanionengine.services.CreatorCodeStore
import com.solnelin.pianocompanionengine.services.IsoDateParser
import com.solnelin.pianocompanionengine.services.PromoConfig
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.SubscriptionPlan
import com.taldavia.nexus.NexusClient
import org.json.JSONObject
import java.net.URLDecoder
import java.util.Locale

/**
 * Paywall values for [PurchaseActivity2], computed on demand; [id] selects
 * which one [invoke] returns.
 */
class PaywallDataProvider(
    /** Hosting activity. */
    private val activity: PurchaseActivity2,
    private val id: Int,
) : () -> Any? {

    /**
     * Ids map as follows: 0 is the creator claim, 1 the feature source, 2 the onboarding flag, 3
     * logs a declined exit offer and returns Unit, 4 handles system back, 5 the experiment plan, 6
     * the active promo. Any other id returns the generic exit copy.
     */
    override fun invoke(): Any? = when (id) {
        0 -> creatorSource()
        1 -> source()
        2 -> isOnboardingFunnel()
        3 -> onExitOfferDeclined()
        4 -> onSystemBack()
        5 -> paywallExperiment()
        6 -> activePromo()
        else -> exitCopy()
    }

    // ---------- Paywall experiment ----------

    fun paywallExperiment(): SubscriptionPlan? {
        // Uses the remote value when it has a real source and is not blank, otherwise the bundled
        // JSON. It is null only when Remote Config throws.
        val rawJson = try {
            val fetched = RemoteConfig.instance.remoteConfig.getValue("paywall_experiment")
            val source = fetched.source
            // Source 0 means only the static default exists.
            val asString = if (source == 0) "" else fetched.value
            if (source == 0 || asString.isBlank()) BUNDLED_PAYWALL_EXPERIMENT else asString
        } catch (t: Throwable) {
            Log.w("Purchases", "Remote Config unavailable, using default paywall: $t")
            null
        }
        // With no JSON at all, the user gets the control arm with the default plan, an empty
        // experiment id and no first impression.
        if (rawJson.isNullOrBlank()) {
            return SubscriptionPlan(
                experimentId = "",
                arm = "control",
                config = SubscriptionPlan.defaultPlan,
                isFirstEverImpression = false,
            )
        }
        return try {
            val root = JSONObject(rawJson)
            val experimentId = root.optString("experiment_id").orEmpty()
            // A config without an experiment id returns the same control fallback.
            if (experimentId.isBlank()) {
                Log.w("PaywallExperiment", "paywall_experiment has no experiment_id — ignoring")
                return SubscriptionPlan("", "control", SubscriptionPlan.defaultPlan, false)
            }
            val arm: String
            val firstEverImpression: Boolean
            // The rollout is clamped, so 150 becomes 100, -5 becomes 0, and a missing value is 0.
            val rolloutPercent = root.optInt("rollout_percent", 0).coerceIn(0, 100)

            // The result pairs the arm name with whether this is the first impression, and the arm
            // name picks the JSON object of the same key.
            val persisted = ScaleCatalog.assignExperimentArm(rolloutPercent, activity, experimentId)
            arm = persisted.first
            firstEverImpression = persisted.second

            // optJSONObject gives null when the config has no object for the arm, and that null is
            // passed on to parsePlanConfig as is.
            val armJson = root.optJSONObject(arm)
            val config = ScaleCatalog.parsePlanConfig(armJson)
            Log.i("PaywallExperiment", "arm → $arm ($experimentId, rollout=$rolloutPercent%, first=$firstEverImpression, plans=${config.plans})")
            SubscriptionPlan(experimentId, arm, config, firstEverImpression)
        } catch (t: Throwable) {
            // Any exception, including malformed JSON, gives the control default.
            Log.w("PaywallExperiment", "Failed to parse paywall_experiment, falling back to default: $t")
            SubscriptionPlan("", "control", SubscriptionPlan.defaultPlan, false)
        }
    }

    // ---------- Creator source (active claim resolved from storage) ----------

    fun creatorSource(): ActiveClaim? {
        // When the signature verifier is enabled and has a license, no creator claim is resolved
        // at all.
        val override = if (AppSignatureVerifier.isEnabled) AppSignatureVerifier.proOwnerLicense else null
        if (override != null) return null
        val now = System.currentTimeMillis()
        val prefs = activity.getSharedPreferences("creator_code_prefs", Context.MODE_PRIVATE)
        // A stored debug_campaign takes precedence over the install referrer campaign.
        val campaign = prefs.getString("debug_campaign", null) ?: referrerCampaign()
        val entries = CreatorCodeStore.loadEntries(activity)
        val promoId = prefs.getString("promo_id", null)
        val source = prefs.getString("source", null)
        // A stored promo_id is tried first and only matches an entry active at now. Its source
        // defaults to "code".
        val byCode = if (!promoId.isNullOrBlank()) {
            entries.firstOrNull { it.promoId == promoId && it.isActiveAt(now) }
        } else {
            null
        }
        val resolved: ActiveClaim? = if (byCode != null) {
            ActiveClaim(byCode, source ?: "code", false)
        } else {
            // Otherwise the campaign is trimmed and lower-cased with Locale.US before matching
            // entry.campaign, so " Spring " matches "spring".
            val code = campaign?.trim()?.lowercase(Locale.US)?.takeIf { it.isNotEmpty() }
            val byLink = code?.let { c -> entries.firstOrNull { it.campaign == c && it.isActiveAt(now) } }
            byLink?.let { ActiveClaim(it, "link", false) }
        }
        val claim = resolved ?: return null
        // A link claim that differs from the stored one is persisted and marked as new.
        if (claim.source == "link" && prefs.getString("promo_id", null) != claim.entry.promoId) {
            // Only reached for a link claim whose promo differs from the stored promo_id. The
            // saved claim is returned with true as its third value, while every other path returns
            // false.
            CreatorCodeStore.saveClaim(activity, claim.entry, "link", now)
            return ActiveClaim(claim.entry, claim.source, true)
        }
        return claim
    }

    /** Reads `utm_campaign` from the install referrer, lower-cased, or null. */
    private fun referrerCampaign(): String? {
        var raw = NexusClient.installReferrerRaw
        // A missing or blank referrer yields no campaign.
        if (raw == null || raw.isBlank()) return null
        // The whole referrer may arrive URL-encoded.
        if (!raw.contains('=') && raw.contains("%3D", ignoreCase = true)) {
            // Whole-string decoding happens only when there is no literal '=' but an encoded one,
            // so "utm_campaign%3DSpring" becomes "utm_campaign=Spring".
            raw = try {
                URLDecoder.decode(raw, "UTF-8")
            } catch (e: Exception) {
                raw
            }
        }
        // The first utm_campaign pair wins. Its value is URL-decoded, falling back to the raw text
        // on failure, so "a=1&utm_campaign=Fall%20Sale" gives "fall sale".
        for (part in raw.split('&')) {
            val eq = part.indexOf('=')
            // eq > 0 skips parts that have no key before the '='.
            if (eq > 0 && part.substring(0, eq).trim() == "utm_campaign") {
                var value = part.substring(eq + 1)
                value = try {
                    URLDecoder.decode(value, "UTF-8")
                } catch (e: Exception) {
                    value
                }
                return value.trim().lowercase(Locale.US).takeIf { it.isNotEmpty() }
            }
        }
        return null
    }

    // ---------- Generic copy ----------

    fun exitCopy(): String {
        return activity.getString(R.string.transcribe_pw_generic)
    }

    // ---------- Source (Intent feature_key) ----------

    fun source(): String {
        // A missing intent, a missing extra or an empty string all give "unknown".
        return activity.intent?.getStringExtra("feature_key")?.takeIf { it.isNotEmpty() } ?: "unknown"
    }

    // ---------- Onboarding funnel flag ----------

    fun isOnboardingFunnel(): Boolean = activity.intent?.getBooleanExtra("onboarding_entry", false) ?: false

    // ---------- Exit offer and back handling ----------

    fun onExitOfferDeclined() {
        activity.logPaywallEvent("Paywall.ExitOffer.Declined", "sheet_cancel")
    }

    fun onSystemBack(): Boolean {
        // Always returns true after passing "system_back" as the dismiss reason.
        activity.handleDismiss("system_back")
        return true
    }

    // ---------- Active promo ----------

    /**
     * Resolves the promo to show: the debug override, else the creator claim,
     * else the `promo_offer_prefs.debug_json` or remote `paywall_promo` campaign
     * while it is running and targets this surface.
     */
    fun activePromo(): PromoConfig? {
        // Unlike creatorSource, the override itself is returned as the promo here.
        val override = if (AppSignatureVerifier.isEnabled) AppSignatureVerifier.proOwnerLicense else null
        if (override != null) return override
        // A creator claim becomes a promo shown on all surfaces, with no countdown, an empty title
        // and the label "creator".
        val creator = activity.creatorSourceLazy.value
        val fromCreator = creator?.let {
            PromoConfig(
                promoId = it.entry.promoId,
                offerTag = it.entry.offerTag,
                startsAtMs = it.entry.startsAtMs,
                endsAtMs = it.entry.endsAtMs,
                surfaces = "all",
                countdown = false,
                title = "",
                plans = it.entry.plans,
                label = "creator",
            )
        }
        return fromCreator ?: run {
            val surface = activity.currentSurface()
            val now = System.currentTimeMillis()
            val prefs = activity.getSharedPreferences("promo_offer_prefs", Context.MODE_PRIVATE)
            // The debug_json preference wins over Remote Config. If reading paywall_promo throws,
            // activePromo returns null outright rather than only leaving run.
            val json = prefs.getString("debug_json", null) ?: try {
                RemoteConfig.instance.getString("paywall_promo")
            } catch (t: Throwable) {
                return null
            }

            val fromConfig = if (json.isBlank()) null else parsePromo(json)
            fromConfig?.takeIf {
                // Campaigns aimed at one known surface stay hidden on the others.
                val targeted = it.surfaces == "onboarding" || it.surfaces == "in_app"
                // The window is half-open, from startsAt up to but not including endsAt. A promo
                // for "in_app" is hidden on "onboarding", while "all" or any other value shows
                // everywhere.
                now < it.endsAtMs && it.startsAtMs <= now && !(targeted && it.surfaces != surface)
            }
        }
    }

    private fun parsePromo(json: String): PromoConfig? {
        try {
            val root = JSONObject(json)
            val promoId = root.optString("promo_id").trim()
            val offerTag = root.optString("offer_tag").trim()
            // The offer tag needs the "promo-" prefix plus at least one more character.
            if (promoId.isEmpty() || !offerTag.startsWith("promo-") || offerTag == "promo-") return null
            val startsAt = IsoDateParser.parseMillis(root.optString("starts_at")) ?: return null
            val endsAt = IsoDateParser.parseMillis(root.optString("ends_at")) ?: return null
            // An end that is not strictly after the start rejects the promo.
            if (endsAt <= startsAt) return null
            // Plans default to all supported plans. A non-empty array is trimmed, lower-cased and
            // filtered to supported names, and if nothing survives the promo is rejected.
            var plans: Set<String> = IsoDateParser.supportedPlans
            val array = root.optJSONArray("plans")
            if (array != null && array.length() != 0) {
                plans = (0 until array.length())
                    .map { array.optString(it).trim().lowercase(Locale.ROOT) }
                    .filter { it in plans }
                    .toSet()
            }
            if (plans.isEmpty()) return null
            // Missing fields default to "all" surfaces, countdown on, and a title key of
            // "limited", which is stored as the label.
            val surfaces = root.optString("surfaces").ifEmpty { "all" }
            val countdown = root.optBoolean("countdown", true)
            val title = root.optString("title").trim()
            val titleKey = root.optString("title_key").trim().lowercase(Locale.ROOT).ifEmpty { "limited" }
            return PromoConfig(
                promoId = promoId,
                offerTag = offerTag,
                startsAtMs = startsAt,
                endsAtMs = endsAt,
                surfaces = surfaces,
                countdown = countdown,
                title = title,
                plans = plans,
                label = titleKey,
            )
        } catch (e: Exception) {
            // Any JSON error rejects the promo instead of propagating.
            return null
        }
    }

    /**
     * The bundled JSON defines only a control arm object, so any other assigned arm reaches
     * parsePlanConfig with null.
     */
    private companion object {
        /** Used when Remote Config only has its static default for `paywall_experiment`. */
        const val BUNDLED_PAYWALL_EXPERIMENT =
            "\n            {\"experiment_id\":\"pw_bundled_fallback\",\"rollout_percent\":0,\n             \"control\":{\"plans\":[\"yearly\",\"weekly\",\"lifetime\"],\"default_plan\":\"yearly\",\n                        \"badge_plan\":\"yearly\",\"badge_type\":\"save_percent\",\"compare_to\":\"weekly\"}}\n        "
    }
}
