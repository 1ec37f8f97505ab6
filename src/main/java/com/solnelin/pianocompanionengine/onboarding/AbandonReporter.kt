package com.solnelin.pianocompanionengine.onboarding

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import onboarding.OnboardingEvents

/**
 * Reports, at the next app launch, an onboarding session that was started but never reached a
 * status, then marks it abandoned so it is handled only once.
 */
object AbandonReporter {

    enum class AbandonAction {
        /** Nothing to report: no session ever started, or the session already has a status. */
        NONE,
        /** Abandoned mid-flow — report it. */
        REPORT,
        /** Started but no screen or last-seen time recorded — just mark terminal, no event. */
        CLOSE_SILENTLY,
    }

    /**
     * Decision over the persisted onboarding session. Nothing started, or a non-empty status,
     * means there's no abandonment.
     */
    @JvmStatic
    fun classifyAbandon(status: String?, startedAt: Long, lastScreen: Int, lastSeenAt: Long): AbandonAction {
        // A zero or negative start time means no session was ever begun.
        if (startedAt <= 0L) return AbandonAction.NONE
        // An empty status string is treated the same as no status.
        if (status != null && status.isNotEmpty()) return AbandonAction.NONE
        // Both the screen and the last-seen time are needed to compute the reported durations.
        return if (lastScreen > 0 && lastSeenAt > 0L) AbandonAction.REPORT else AbandonAction.CLOSE_SILENTLY
    }

    /** Call once per app launch. */
    @JvmStatic
    fun reportIfPending(context: Context) {
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val startedAt = prefs.getLong("onboarding_v2_started_at", 0L)
            val status = prefs.getString("onboarding_v2_status", null)
            val lastScreen = prefs.getInt("onboarding_v2_last_screen", 0)
            val screensSeen = prefs.getInt("onboarding_v2_screens_seen", 0)
            val lastSeenAt = prefs.getLong("onboarding_v2_last_seen_at", 0L)

            when (classifyAbandon(status, startedAt, lastScreen, lastSeenAt)) {
                AbandonAction.NONE -> return
                AbandonAction.CLOSE_SILENTLY -> {
                    // Writes a status so the session is not examined again next launch.
                    markAbandoned(context)
                    return
                }
                AbandonAction.REPORT -> Unit
            }

            // Time spent in the flow, e.g. started at 10,000 ms and last seen at 70,500 ms gives
            // 60 s; clamped at 0 when clocks disagree.
            val elapsedSeconds = ((lastSeenAt - startedAt) / 1000L).coerceAtLeast(0L)
            // Whole hours since last seen, rounded down; a device clock set back gives 0, not a
            // negative value.
            val hoursSince = ((System.currentTimeMillis() - lastSeenAt) / 3_600_000L).coerceAtLeast(0L)
            // Must run before logging so the event carries the variant the session used.
            restoreContentVariant(prefs)
            OnboardingEvents.logOnboardingAbandoned(lastScreen, OnboardingActivity.getScreenName(lastScreen), elapsedSeconds, screensSeen, hoursSince)
            Log.i("OnboardingAbandon", "Reported abandoned onboarding at ${OnboardingActivity.getScreenName(lastScreen)} ($elapsedSeconds s in flow, ${hoursSince}h ago)")
            // Marked only after a successful log; if logging throws, the catch skips this and the
            // report is retried next launch.
            markAbandoned(context)
        } catch (t: Throwable) {
            Log.w("OnboardingAbandon", "reportIfPending failed: ${t.message}")
        }
    }

    // Restores the stored shipped content variant, if any, before the abandon event is logged.
    private fun restoreContentVariant(prefs: SharedPreferences) {
        val shipped = prefs.getString("onboarding_content_variant_shortflow_shipped", null)
        if (!shipped.isNullOrEmpty()) OnboardingEvents.contentVariant = shipped
    }

    private fun markAbandoned(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("onboarding_v2_status", "abandoned")
            .putLong("onboarding_v2_completed_at", System.currentTimeMillis())
            .apply()
    }
}
