/*
 * Shows the notification priming layout, logs that it was shown, and wires its two buttons to
 * ScreenButtonListener with modes 0 and 1. When the system dialog is used, the permission result
 * comes back through permissionLauncher, which stores the grant and logs the answer.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import app.core.OnboardingTracker
import app.onboarding.OnboardingScreenFragment
import com.solnelin.pianochords.R

/** Notification-permission priming screen: "Enable" asks for the
 *  permission, "Not now" skips it. */
class NotificationPrimingFragment : OnboardingScreenFragment() {
    override val screenIndex = 10
    override val screenName = "notification_priming"

    // Launches the system notification-permission dialog.
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onboardingState.setGranted(granted)
            logAnswer(if (granted) "granted" else "denied")
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_onboarding_notif, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        OnboardingTracker.track("Onboarding.Notifications.Primed", OnboardingTracker.baseParams())
        view.findViewById<View>(R.id.notif_enable).setOnClickListener(ScreenButtonListener(this, 0))
        view.findViewById<View>(R.id.notif_not_now).setOnClickListener(ScreenButtonListener(this, 1))
    }
}
