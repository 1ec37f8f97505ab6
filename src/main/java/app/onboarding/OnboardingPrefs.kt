/*
 * Holds the v2 onboarding answers in memory and writes some of them through to the default shared
 * preferences under onboarding_v2_ keys. Most fields are plain in-memory values; only the setter
 * methods persist, each with its own apply(). The companion key lists group the stored keys so
 * that clearOnboardingAnswers can remove answers while keeping the skill level.
 */
package app.onboarding

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity

/** Wrapper for the v2 onboarding key/value state. */
class OnboardingPrefs(val context: OnboardingActivity) {

    /**
     * This is lazy, so the preferences are opened only on first access, with the activity as
     * context.
     */
    val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    var skillLevel: String? = null
    var goal: String? = null
    var painPoints: ArrayList<String> = ArrayList()
    var attribution: String? = null
    var notation: String? = null
    var demoChordRecognized = false
    var notifGrant = false
    var skipCount: Int = 0
    var completed = false
    var interests: List<String> = emptyList()
    var role: String? = null
    var instruments: List<String> = emptyList()
    var genres: List<String> = emptyList()
    var demosPlayed: MutableSet<String> = mutableSetOf()
    var screenIdsSeen: LinkedHashSet<Int> = LinkedHashSet()
    var screensSeen: Int = 0
    var lastScreenIndex: Int = 0
    /**
     * Set when this object is constructed; the screen fragments report elapsed time since this
     * value.
     */
    var startedAt: Long = System.currentTimeMillis()

    fun saveNotation(key: String) {
        notation = key
        prefs.edit().putString("onboarding_v2_notation", key).apply()
    }

    fun setGranted(granted: Boolean) {
        notifGrant = granted
        prefs.edit().putBoolean("onboarding_v2_notif_grant", granted).apply()
    }

    /**
     * Removes every answerKeys entry except the skill level in one batch; demoKeys entries and the
     * in-memory fields are left unchanged.
     */
    fun clearOnboardingAnswers() {
        val editor = prefs.edit()
        answerKeys.filterNot { it in skillLevelKeys }.forEach { editor.remove(it) }
        editor.apply()
    }

    fun setPainPoints(keys: List<String>) {
        // Copies the list so that later changes to the caller's list do not reach painPoints.
        painPoints = ArrayList(keys)
        prefs.edit().putString("onboarding_v2_pain_points", keys.joinToString(",")).apply()
    }

    companion object {
        val skillLevelKeys = setOf("onboarding_v2_skill_level")

        val demoKeys = listOf(
            "onboarding_v2_interests",
            "onboarding_v2_role",
            "onboarding_v2_instruments",
            "onboarding_v2_genres",
            "onboarding_v2_demos_played",
        )

        val answerKeys = listOf(
            "onboarding_v2_skill_level",
            "onboarding_v2_goal",
            "onboarding_v2_pain_points",
            "onboarding_v2_attribution",
            "onboarding_v2_notation",
            "onboarding_v2_notif_grant",
            "onboarding_v2_demo_chord",
            "onboarding_v2_last_screen",
            "onboarding_v2_screens_seen",
            "onboarding_v2_screens_seen_ids",
            "onboarding_v2_last_seen_at",
        )
    }
}
