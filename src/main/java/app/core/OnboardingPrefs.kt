/*
 * Returns the saved onboarding skill level from app preferences, or null when none is stored.
 */
package app.core

import android.content.Context
import core.AppPreferences

/** Reads persisted onboarding answers. */
object OnboardingPrefs {
    fun getSkillLevel(context: Context): String? =
        AppPreferences.getPreferences(context).getString("onboarding_v2_skill_level", null)
}
