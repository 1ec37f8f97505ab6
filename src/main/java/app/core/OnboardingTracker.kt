package app.core

import android.os.Build
import com.solnelin.pianocompanionengine.Analytics
import com.taldavia.nexus.NexusClient

/**
 * Onboarding analytics events. Every event carries the shared dimensions
 * from [baseParams] and is sent to Nexus and to [AnalyticsTracker].
 */
internal object OnboardingTracker {

    /** Content variant tag sent with every onboarding event. */
    var contentVariant: String = "control"

    /**
     * This value is sent under the key "variant", while "flow_version" carries a separate literal.
     */
    private const val FLOW_VERSION = "v2"

    /** Flow length sent with every onboarding event. */
    var flowLength: Int = 0

    /** When true, every onboarding event is tagged with `onb_resumed`. */
    var onboardingResumed: Boolean = false

    /**
     * A fresh map is built on every call, so per-event keys never leak into other events. The
     * mutable fields are read at call time, so they must be set before tracking. Insertion order
     * is kept.
     */
    fun baseParams(): LinkedHashMap<String, Any> =
        linkedMapOf<String, Any>(
            "variant" to FLOW_VERSION,
            "content_variant" to contentVariant,
            "experiment_id" to "onb_shortflow_v1_off",
            "flow_length" to flowLength,
            "flow_version" to "interests_v1",
            "sdk_int" to Build.VERSION.SDK_INT,
        ).apply {
            // When not resumed, the key is absent rather than false.
            if (onboardingResumed) put("onb_resumed", true)
        }

    fun trackStarted(locale: String, installAgeHours: Int, resumedFromScreen: Int? = null) {
        // Event keys are put after the base ones, so a matching key would replace the base value.
        val params = baseParams().apply {
            put("install_age_hours", installAgeHours)
            put("locale", locale)
            // Empty strings when no install referrer is known.
            put("install_referrer", NexusClient.installReferrerRaw ?: "")
            put("referrer_source", NexusClient.installReferrerUtmSource ?: "")
            // Omitted when null.
            if (resumedFromScreen != null) {
                put("onb_resumed_from_screen", resumedFromScreen)
            }
        }
        track("Onboarding.Started", params)
    }

    /**
     * Abandoned signal: the last screen reached, how long the session took
     * in seconds, how many screens were seen and the hours since abandoning.
     */
    fun trackAbandoned(
        lastScreenIndex: Int,
        lastScreenName: String,
        durationSeconds: Long,
        screensSeenCount: Int,
        hoursSinceAbandon: Long,
    ) {
        val params = baseParams().apply {
            put("last_screen_index", lastScreenIndex)
            put("last_screen_name", lastScreenName)
            // The abandoned event always reports via "abandoned". Notification results pass the
            // caller's value.
            put("via", "abandoned")
            put("duration_seconds", durationSeconds)
            put("screens_seen_count", screensSeenCount)
            put("hours_since_abandon", hoursSinceAbandon)
        }
        track("Onboarding.Abandoned", params)
    }

    /**
     * Result of the notification permission request during onboarding.
     */
    fun trackNotificationResult(via: String, granted: Boolean) {
        val params = baseParams().apply {
            put("granted", granted)
            put("via", via)
        }
        track("Onboarding.Notifications.Result", params)
    }

    /**
     * Tap on one of the value-pack cards, with the card type and the
     * recommendation it belongs to.
     */
    fun trackCardTapped(cardType: String, recommendationId: String) {
        val params = baseParams().apply {
            put("card_type", cardType)
            put("recommendation_id", recommendationId)
        }
        track("Onboarding.ValuePack.CardTapped", params)
    }

    /**
     * Only the AnalyticsTracker call is guarded. An exception from NexusClient.track reaches the
     * caller before the second sink runs.
     */
    fun track(event: String, properties: LinkedHashMap<String, Any>) {
        NexusClient.track(event, properties)
        try {
            Analytics.getInstance().logEvent(event, properties)
        } catch (error: Throwable) {
            // The secondary sink is best-effort.
        }
    }
}
