package app.core

import android.content.Context

/**
 * Shared onboarding terminal-state flag.
 */
object OnboardingState {
    /**
     * Persists that onboarding reached a terminal state.
     */
    fun markOnboardingTerminal(context: Context) {
        // Shares ActivityLifecycleTracker's preferences. apply() writes to disk asynchronously,
        // although in-memory reads see the flag at once.
        ActivityLifecycleTracker.getPreferences(context)
            .edit()
            .putBoolean("onboarding_terminal", true)
            .apply()
    }
}
