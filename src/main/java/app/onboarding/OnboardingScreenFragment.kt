/*
 * Gives each onboarding screen shared analytics and navigation: onResume stamps the start time and
 * reports the screen as shown, and logAnswer reports the answer with the time spent since that
 * stamp before asking the host activity to advance. The accessors cast the host to
 * OnboardingActivity, so these fragments must be attached to one.
 */
package app.onboarding

import androidx.fragment.app.Fragment
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity
import app.core.OnboardingTracker

/** Base for onboarding child fragments. */
abstract class OnboardingScreenFragment : Fragment() {

    /** Stable, machine-readable identity for analytics. */
    abstract val screenName: String

    /** Index of this screen, reported with the screen's analytics events. */
    abstract val screenIndex: Int

    val onboardingActivity: OnboardingActivity
        get() = requireActivity() as OnboardingActivity
    val onboardingState: OnboardingPrefs
        get() = onboardingActivity.state

    var screenStartMs: Long = 0L
        private set

    override fun onResume() {
        super.onResume()
        screenStartMs = System.currentTimeMillis()

        OnboardingTracker.track("Onboarding.Screen.Shown",
            OnboardingTracker.baseParams().apply {
            put("screen_index", screenIndex)
            put("screen_name", screenName)
            put("flow_position", onboardingActivity.currentPosition + 1)
            put("time_since_start_ms", System.currentTimeMillis() - onboardingState.startedAt)
        })
    }

    fun logAnswer(selectedKey: String? = null, selectedKeys: List<String>? = null) {
        val key = selectedKey
        val keys = selectedKeys
        // If logAnswer runs before any onResume, screenStartMs is still 0 and this becomes the
        // full epoch time.
        val timeOnScreen = System.currentTimeMillis() - screenStartMs

        OnboardingTracker.track("Onboarding.Screen.Answered",
            OnboardingTracker.baseParams().apply {
            put("screen_index", screenIndex)
            put("screen_name", screenName)
            key?.let     { put("answer_key",  it) }
            keys?.let    { put("answer_keys", it.joinToString(",")) }
            put("time_on_screen_ms", timeOnScreen)
        })

        // Advancing happens after the event is tracked, whatever the answer arguments were,
        // including both null.
        onboardingActivity.advance()
    }
}
