package app.core

import android.content.Context

/** Reads persisted onboarding answers. */
object OnboardingPrefs {
    /**
     * Returns null when no skill level has been stored.
     */
    fun getSkillLevel(context: Context): String? =
        ActivityLifecycleTracker.getPrefs(context).getString("onboarding_v2_skill_level", null)
}
