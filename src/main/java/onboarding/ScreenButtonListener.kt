/*
 * Handles the priming screen's two buttons by mode. Mode 0 records a grant at once below API 33 or
 * when POST_NOTIFICATIONS is already held; otherwise it hands off to the fragment's
 * permissionLauncher, whose callback records the result. Any other mode records a refusal, logs a
 * skip with the time spent on the screen, counts the skip and advances the onboarding.
 */
package onboarding

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import app.core.ClickFeedback
import app.core.OnboardingTracker

/** Click listener for the priming screen's buttons: mode 0 enables
 *  notifications, any other mode is "Not now". */
class ScreenButtonListener(private val screen: NotificationPrimingFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                v?.let { ClickFeedback.perform(it) }
                val sdk = Build.VERSION.SDK_INT
                if (sdk < 33) {
                    // Permission unnecessary below API 33 — treat as granted.
                    OnboardingTracker.trackNotificationResult("auto_granted_pre_13", true)
                    screen.onboardingState.setGranted(true)
                    screen.logAnswer("auto_granted")
                } else {
                    // When the permission is already held, no dialog is shown and the grant is
                    // recorded directly.
                    val already = ContextCompat.checkSelfPermission(screen.requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    if (already) {
                        OnboardingTracker.trackNotificationResult("already_granted", true)
                        screen.onboardingState.setGranted(true)
                        screen.logAnswer("already_granted")
                    } else {
                        // No state is written here; the grant or refusal is recorded later in the
                        // launcher callback.
                        screen.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            }
            else -> {
                v?.let { ClickFeedback.perform(it) }
                OnboardingTracker.trackNotificationResult("not_now", false)
                screen.onboardingState.setGranted(false)
                // Milliseconds since the fragment's screenStartMs.
                val timeOnScreenMs = System.currentTimeMillis() - screen.screenStartMs
                OnboardingTracker.track(
                    "Onboarding.Screen.Skipped",
                    OnboardingTracker.baseParams().apply {
                        this["screen_index"] = screen.screenIndex
                        this["screen_name"] = screen.screenName
                        this["via"] = "not_now"
                        this["time_on_screen_ms"] = timeOnScreenMs
                    },
                )
                // Only the Not now branch counts a skip and advances here; mode 0 calls neither.
                screen.onboardingState.skipCount++
                screen.onboardingActivity.advance()
            }
        }
    }
}
