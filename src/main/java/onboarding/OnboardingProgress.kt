package onboarding

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Pure helpers for the partial-progress / resume feature.
 *
 * The activity's `flow` only contains shown screens, so a resume point's position in it is
 * `flow.indexOf(screenIndex)`.
 */
object OnboardingProgress {

    /**
     * Decides where onboarding v2 starts. Pure (takes `now` as a parameter). A session resumes
     * only if it was started and its last activity is less than 7 days old.
     */
    @JvmStatic
    fun resolveEntryRoute(
        seenOnboardingTotal: Long,
        resumed: Boolean,
        terminal: Boolean,
        startedAtMs: Long,
        lastScreenAtMs: Long,
        now: Long,
    ): EntryRoute {
        // The checks run in order: FRESH first, then a terminal state beats any resume, then the
        // age window. A first-time visitor (total of 1 or less) who is not resuming always starts
        // fresh, even if a terminal flag is set.
        if (seenOnboardingTotal <= 1L && !resumed) return EntryRoute.FRESH

        if (terminal) return EntryRoute.MAIN

        if (resumed && startedAtMs > 0L) {
            // Age is measured from the last screen shown, falling back to the start time. A
            // session started 10 days ago but last active 2 days ago still resumes.
            val anchor = if (lastScreenAtMs > 0L) lastScreenAtMs else startedAtMs
            val age = now - anchor
            // 604_800_000 ms = 7 days
            return if (age >= 0L && age < 604_800_000L) {
                EntryRoute.RESUME
            } else {
                EntryRoute.MAIN
            }
        }

        return EntryRoute.MAIN
    }

    /**
     * True once onboarding reached a terminal state: the terminal flag is set or a v2 status
     * has been recorded.
     */
    @JvmStatic
    fun isOnboardingTerminal(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (prefs.getBoolean("onboarding_terminal", false)) return true
        // A non-empty v2 status counts as terminal even without the flag; an empty string does
        // not.
        return !prefs.getString("onboarding_v2_status", null).isNullOrEmpty()
    }

    /** Persists the terminal marker read by [isOnboardingTerminal]. */
    @JvmStatic
    fun markOnboardingTerminal(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("onboarding_terminal", true)
            .apply()
    }

    /**
     * Position in the shown [flow] to resume at: the flow's size when [screenIndex] is
     * [endScreenIndex], else the index of [screenIndex] in [flow] (0 when absent or empty).
     */
    @JvmStatic
    fun resumePosition(flow: List<Int>, screenIndex: Int, endScreenIndex: Int): Int {
        if (flow.isEmpty()) return 0
        // The end screen maps to one past the last position. This is checked after the empty test,
        // so an empty flow returns 0 even for the end screen.
        if (screenIndex == endScreenIndex) return flow.size
        val position = flow.indexOf(screenIndex)
        // A screen missing from the flow restarts at the first position instead of returning -1.
        if (position < 0) return 0
        return position
    }

    enum class EntryRoute {
        MAIN,
        FRESH,
        RESUME,
    }
}
