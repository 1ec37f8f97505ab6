/*
 * Builds and sends the onboarding analytics events. Most log methods start from baseParams, which
 * fills the fields shared by the flow from the object's current state, add their own keys, and
 * pass the map to trackEvent, which sends it to NexusClient and then to Analytics. contentVariant,
 * flowLength and resumed are shared mutable state read each time an event is built, so they must
 * be set before the events that should carry them; later changes do not alter events already sent.
 * The two experiment-assignment methods build their maps directly and skip the shared fields.
 */
package onboarding

import android.os.Build
import com.solnelin.pianocompanionengine.Analytics
import com.taldavia.nexus.NexusClient

/** Builders for Onboarding.* analytics events. */
object OnboardingEvents {

    /**
     * Sent as flow_version on every event built from baseParams; the two assignment events do not
     * carry it.
     */
    private const val flowVersion = "interests_v1"
    // Fallback until a content variant is assigned.
    var contentVariant: String = "control"
    /**
     * Starts at 0 and is sent as is, so events built before it is assigned report flow_length 0.
     */
    var flowLength: Int = 0
    // True when this session picked up a partially completed onboarding; every event then
    // carries `onb_resumed` (see `baseParams`).
    var resumed: Boolean = false

    /**
     * Returns a new map on every call, so each event's apply block can add keys without leaking
     * them into other events. The variant key here is always "v2" and experiment_id is a fixed
     * literal; neither comes from contentVariant, which goes under its own key.
     */
    private fun baseParams(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>(
            "variant" to "v2",
            "content_variant" to contentVariant,
            "experiment_id" to "onb_shortflow_v1_off",
            "flow_length" to flowLength,
            "flow_version" to flowVersion,
            "sdk_int" to Build.VERSION.SDK_INT,
        )
        // The key is added only when resumed is true; otherwise it is absent rather than false.
        if (resumed) params["onb_resumed"] = true
        return params
    }

    /** Sends an Onboarding.* event to NexusClient and to the app's analytics. */
    private fun trackEvent(eventName: String, params: Map<String, Any>) {
        // Only the Analytics call is wrapped: NexusClient.track runs first and outside the try, so
        // an event still reaches NexusClient when Analytics throws, while an exception from track
        // leaves this method before Analytics is called.
        NexusClient.track(eventName, params)
        try {
            Analytics.getInstance().logEvent(eventName, params)
        } catch (e: Throwable) {
            // Analytics failures are ignored.
        }
    }

    // --- Flow ---

    fun logOnboardingStarted(installAgeHours: Int, locale: String, resumedFromScreen: Int? = null) {
        // Map values must be non-null, and the referrer getters may return null; orEmpty sends ""
        // so both keys are always present.
        val params = baseParams().apply {
            put("install_age_hours", installAgeHours)
            put("locale", locale)
            put("install_referrer", NexusClient.getInstallReferrerRaw().orEmpty())
            put("referrer_source", NexusClient.getInstallReferrerUtmSource().orEmpty())
            // Added only when a resume screen is passed, so fresh starts lack the key instead of
            // carrying a placeholder.
            if (resumedFromScreen != null) put("onb_resumed_from_screen", resumedFromScreen)
        }
        trackEvent("Onboarding.Started", params)
    }

    /**
     * flowPosition is the caller's position in the shown flow and can differ from screenIndex;
     * OnboardingScreenFragment passes the host's getDisplayPosition() here.
     */
    fun logScreenShown(screenIndex: Int, screenName: String, timeSinceStartMs: Long, flowPosition: Int) {
        val params = baseParams().apply {
            put("screen_index", screenIndex)
            put("screen_name", screenName)
            put("flow_position", flowPosition)
            put("time_since_start_ms", timeSinceStartMs)
        }
        trackEvent("Onboarding.Screen.Shown", params)
    }

    fun logScreenAnswered(
        screenIndex: Int,
        screenName: String,
        answerKey: String?,
        answerKeys: List<String>?,
        timeOnScreenMs: Long,
    ) {
        val params = baseParams().apply {
            put("screen_index", screenIndex)
            put("screen_name", screenName)
            // A null answerKey or answerKeys leaves its key out; a list is joined with commas, so
            // ["a", "b"] becomes "a,b", and an empty list still sends answer_keys as "".
            answerKey?.let { put("answer_key", it) }
            answerKeys?.let { put("answer_keys", it.joinToString(",")) }
            put("time_on_screen_ms", timeOnScreenMs)
        }
        trackEvent("Onboarding.Screen.Answered", params)
    }

    /**
     * via is passed through unchanged; OnboardingScreenFragment supplies time_on_screen_ms as the
     * time since its latest onResume.
     */
    fun logScreenSkipped(screenIndex: Int, screenName: String, via: String, timeOnScreenMs: Long) {
        val params = baseParams().apply {
            put("screen_index", screenIndex)
            put("screen_name", screenName)
            put("via", via)
            put("time_on_screen_ms", timeOnScreenMs)
        }
        trackEvent("Onboarding.Screen.Skipped", params)
    }

    fun logBackNavigated(fromScreenIndex: Int, toScreenIndex: Int) {
        val params = baseParams().apply {
            put("from_screen_index", fromScreenIndex)
            put("to_screen_index", toScreenIndex)
        }
        trackEvent("Onboarding.Screen.BackNavigated", params)
    }

    fun logOnboardingCompleted(
        durationSeconds: Long,
        screensSeenCount: Int,
        screensSkippedCount: Int,
        skillLevel: String?,
        goal: String?,
        painCount: Int,
        painPoints: String?,
        attribution: String?,
        notation: String?,
        notificationsGranted: Boolean,
        demoChordRecognized: Boolean,
        purchased: Boolean,
        interests: String,
        role: String?,
        instruments: String,
        genres: String,
        demosPlayed: String,
    ) {
        // Each nullable answer is sent as "" when null, so every key appears on every Completed
        // event and a blank value stands for a null argument.
        val params = baseParams().apply {
            put("duration_seconds", durationSeconds)
            put("screens_seen_count", screensSeenCount)
            put("screens_skipped_count", screensSkippedCount)
            put("skill_level", skillLevel ?: "")
            put("goal", goal ?: "")
            put("pain_count", painCount)
            put("pain_points", painPoints ?: "")
            put("attribution", attribution ?: "")
            put("notation", notation ?: "")
            put("notifications_granted", notificationsGranted)
            put("demo_chord_recognized", demoChordRecognized)
            put("purchased", purchased)
            put("interests", interests)
            put("role", role ?: "")
            put("instruments", instruments)
            put("genres", genres)
            put("demos_played", demosPlayed)
            // This ID is added only when NexusClient returns one; otherwise the key is absent.
            NexusClient.getAppsflyerId()?.let { put("appsflyer_id", it) }
        }
        trackEvent("Onboarding.Completed", params)
    }

    fun logOnboardingAborted(
        lastScreenIndex: Int,
        lastScreenName: String,
        via: String,
        durationSeconds: Long,
        screensSeenCount: Int,
    ) {
        // Unlike logOnboardingAbandoned, via comes from the caller here.
        val params = baseParams().apply {
            put("last_screen_index", lastScreenIndex)
            put("last_screen_name", lastScreenName)
            put("via", via)
            put("duration_seconds", durationSeconds)
            put("screens_seen_count", screensSeenCount)
        }
        trackEvent("Onboarding.Aborted", params)
    }

    /**
     * Drop-off event for an abandoned onboarding session; `via` is always "abandoned".
     * Distinct from [logOnboardingAborted].
     */
    fun logOnboardingAbandoned(
        lastScreenIndex: Int,
        lastScreenName: String,
        durationSeconds: Long,
        screensSeenCount: Int,
        hoursSinceAbandon: Long,
    ) {
        val params = baseParams().apply {
            put("last_screen_index", lastScreenIndex)
            put("last_screen_name", lastScreenName)
            put("via", "abandoned")
            put("duration_seconds", durationSeconds)
            put("screens_seen_count", screensSeenCount)
            // hours_since_abandon is the only key this event adds beyond the fields it shares with
            // Aborted.
            put("hours_since_abandon", hoursSinceAbandon)
        }
        trackEvent("Onboarding.Abandoned", params)
    }

    fun logContentExperimentAssigned(variant: String, rolloutPercent: Int, firstAssignment: Boolean) {
        // Builds its map without baseParams, so it lacks variant, flow_length, flow_version and
        // onb_resumed; content_variant comes from the argument rather than the contentVariant
        // field, which this method does not update.
        val params = mutableMapOf<String, Any>(
            "content_variant" to variant,
            "experiment_id" to "onb_shortflow_v1_off",
            "sdk_int" to Build.VERSION.SDK_INT,
            "rollout_percent" to rolloutPercent,
            "first_assignment" to firstAssignment,
        )
        trackEvent("Onboarding.ContentExperiment.Assigned", params)
    }

    // --- Personalization ---

    fun logPersonalizationResolved(
        progressionId: String,
        chordSetId: String,
        fromLevel: String?,
        fromGoal: String?,
    ) {
        // A null level or goal is sent as "".
        val params = baseParams().apply {
            put("progression_id", progressionId)
            put("chord_set_id", chordSetId)
            put("from_level", fromLevel ?: "")
            put("from_goal", fromGoal ?: "")
        }
        trackEvent("Onboarding.Personalization.Resolved", params)
    }

    // --- Notation ---

    fun logNotationAutoSelected(notation: String, reason: String) {
        val params = baseParams().apply {
            put("notation", notation)
            put("reason", reason)
        }
        trackEvent("Onboarding.Notation.AutoSelected", params)
    }

    fun logNotationChosen(chosen: String, suggested: String, acceptedSuggestion: Boolean) {
        // The chosen value goes under the same notation key that AutoSelected and Completed use,
        // with the suggestion and whether it matched beside it.
        val params = baseParams().apply {
            put("notation", chosen)
            put("suggested_notation", suggested)
            put("accepted_suggestion", acceptedSuggestion)
        }
        trackEvent("Onboarding.Notation.Chosen", params)
    }

    // --- Demo ---

    fun logDemoStarted() {
        // Carries only the shared base fields.
        trackEvent("Onboarding.Demo.Started", baseParams())
    }

    fun logKeyTapped(keyIndex: Int, midiNote: Int, timeSinceDemoStartMs: Long) {
        val params = baseParams().apply {
            put("key_index", keyIndex)
            put("midi_note", midiNote)
            put("time_since_demo_start_ms", timeSinceDemoStartMs)
        }
        trackEvent("Onboarding.Demo.KeyTapped", params)
    }

    fun logChordIdentified(notes: List<Int>, chordName: String?, wasRecognized: Boolean, attempts: Int) {
        val params = baseParams().apply {
            // Notes become one comma-joined string, so [60, 64, 67] is sent as "60,64,67" and an
            // empty list as "".
            put("notes", notes.joinToString(","))
            put("chord_name", chordName ?: "")
            put("was_recognized", wasRecognized)
            put("attempts", attempts)
        }
        trackEvent("Onboarding.Demo.ChordIdentified", params)
    }

    fun logDemoTriedAgain(previousChord: String?, previousRecognized: Boolean) {
        val params = baseParams().apply {
            put("previous_chord", previousChord ?: "")
            put("previous_recognized", previousRecognized)
        }
        trackEvent("Onboarding.Demo.TriedAgain", params)
    }

    fun logPianoServiceUnavailable() {
        trackEvent("Onboarding.Demo.PianoServiceUnavailable", baseParams())
    }

    // --- Value pack ---

    fun logValuePackCardTapped(cardType: String, recommendationId: String) {
        val params = baseParams().apply {
            put("card_type", cardType)
            put("recommendation_id", recommendationId)
        }
        trackEvent("Onboarding.ValuePack.CardTapped", params)
    }

    fun logValuePackShared(targetPackage: String?) {
        val params = baseParams().apply {
            // A null target package is sent as "".
            put("target_package", targetPackage ?: "")
        }
        trackEvent("Onboarding.ValuePack.Shared", params)
    }

    // --- Feature Demo ---

    fun logFeatureDemoInteracted(screenName: String, item: String, count: Int) {
        val params = baseParams().apply {
            put("screen_name", screenName)
            put("item", item)
            put("count", count)
        }
        trackEvent("Onboarding.FeatureDemo.Interacted", params)
    }

    // --- Notifications ---

    fun logNotificationsPrimed() {
        trackEvent("Onboarding.Notifications.Primed", baseParams())
    }

    fun logNotificationsResult(granted: Boolean, via: String) {
        val params = baseParams().apply {
            put("granted", granted)
            put("via", via)
        }
        trackEvent("Onboarding.Notifications.Result", params)
    }

    // --- Paywall ---

    fun logPaywallShown() {
        trackEvent("Onboarding.Paywall.Shown", baseParams())
    }

    fun logPaywallDismissed(via: String, timeOnScreenMs: Long) {
        val params = baseParams().apply {
            put("via", via)
            put("time_on_screen_ms", timeOnScreenMs)
        }
        trackEvent("Onboarding.Paywall.Dismissed", params)
    }

    // --- Handoff ---

    fun logHandoff(interest: String, feature: String) {
        val params = baseParams().apply {
            put("interest", interest)
            put("feature", feature)
        }
        trackEvent("Onboarding.Handoff", params)
    }

    // --- Attribution ---

    fun logAttribution(source: String) {
        val params = baseParams().apply {
            put("source", source)
            // Same referrer fields as Onboarding.Started, with null values sent as "".
            put("install_referrer", NexusClient.getInstallReferrerRaw().orEmpty())
            put("referrer_source", NexusClient.getInstallReferrerUtmSource().orEmpty())
        }
        trackEvent("Onboarding.Attribution", params)
    }

    // --- Error ---

    fun logError(screenIndex: Int, screenName: String, errorType: String, errorMessage: String?) {
        val params = baseParams().apply {
            put("screen_index", screenIndex)
            put("screen_name", screenName)
            put("error_type", errorType)
            // A null message is sent as "".
            put("error_message", errorMessage ?: "")
        }
        trackEvent("Onboarding.Error", params)
    }

    fun logExperimentAssigned(variant: String, rolloutPercent: Int, firstAssignment: Boolean) {
        // Like logContentExperimentAssigned this skips baseParams, but here variant is the
        // argument and neither experiment_id nor content_variant is sent.
        val params = mutableMapOf<String, Any>(
            "variant" to variant,
            "sdk_int" to Build.VERSION.SDK_INT,
            "rollout_percent" to rolloutPercent,
            "first_assignment" to firstAssignment,
        )
        trackEvent("Onboarding.Experiment.Assigned", params)
    }
}
