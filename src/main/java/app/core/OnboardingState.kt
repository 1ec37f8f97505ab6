package app.core

import android.content.Context
import core.AppPreferences

/**
 * Shared onboarding terminal-state flag.
 */
object OnboardingState {
    /**
     * Persists that onboarding reached a terminal state.
     */
    fun markOnboardingTerminal(context: Context) {
        // Uses the default preferences, as the onboarding screens do. apply() writes to disk asynchronously,
        // although in-memory reads see the flag at once.
        AppPreferences.getPreferences(context)
            .edit()
            .putBoolean("onboarding_terminal", true)
            .apply()
    }
}
