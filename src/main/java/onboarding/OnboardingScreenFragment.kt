/*
 * Base for onboarding screens that logs each screen's events and hands navigation to the host
 * activity. onResume stamps the time and logs Shown; answerAndAdvance and skipScreen log with time
 * since that stamp, then call advance. session and onboardingActivity both cast the host, so they
 * work only while attached to an OnboardingActivity.
 */
package onboarding

import androidx.fragment.app.Fragment

/**
 * Base class for all onboarding screen fragments.
 * Emits Screen.Shown/Answered/Skipped events.
 */
abstract class OnboardingScreenFragment : Fragment() {

    abstract val screenName: String
    abstract val screenIndex: Int

    /**
     * 0 until the first onResume; every resume resets it, so time on screen counts only from the
     * latest resume.
     */
    private var resumedAtMillis: Long = 0L

    /** The shared session state owned by the host [OnboardingActivity]. */
    protected val session: OnboardingPrefs
        get() = onboardingActivity.state

    protected val onboardingActivity: OnboardingActivity
        get() = requireActivity() as OnboardingActivity

    override fun onResume() {
        super.onResume()
        resumedAtMillis = System.currentTimeMillis()
        OnboardingEvents.logScreenShown(
            screenIndex = screenIndex,
            screenName = screenName,
            timeSinceStartMs = System.currentTimeMillis() - session.startedAt,
            flowPosition = onboardingActivity.getDisplayPosition(),
        )
    }

    protected fun answerAndAdvance(answerKey: String?, answerKeys: List<String>? = null) {
        OnboardingEvents.logScreenAnswered(
            screenIndex = screenIndex,
            screenName = screenName,
            answerKey = answerKey,
            answerKeys = answerKeys,
            timeOnScreenMs = getTimeOnScreenMillis(),
        )
        onboardingActivity.advance()
    }

    protected fun skipScreen(via: String) {
        OnboardingEvents.logScreenSkipped(
            screenIndex = screenIndex,
            screenName = screenName,
            via = via,
            timeOnScreenMs = getTimeOnScreenMillis(),
        )
        // Skipping adds one to session.totalSteps before advancing; answering does not.
        session.totalSteps += 1
        onboardingActivity.advance()
    }

    protected fun getTimeOnScreenMillis(): Long = System.currentTimeMillis() - resumedAtMillis
}
