package onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.PurchaseActivity2
import onboarding.OnboardingHost.app
import onboarding.OnboardingHost.idle
import onboarding.OnboardingHost.labels
import onboarding.OnboardingHost.press
import onboarding.OnboardingHost.screen
import onboarding.OnboardingHost.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The info pages: social proof, the fixes for the picked pains, the notification ask, the pause, the recommendation (shared), the plan. */
@RunWith(RobolectricTestRunner::class)
class OnboardingInfoPagesTest {

    @Test
    fun theInfoPagesShowWhatTheAnswersAskFor() {
        val activity = OnboardingHost.open(3, 4, 6, 8, 10, 11, 13, 26)
        // The interests the plan recaps (picked on the interests page, which would rebuild this flow).
        activity.state.interests = listOf("scales", "dictionary")
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        fun s(id: Int) = activity.getString(id)
        tap(screen(activity), s(R.string.onboarding_skill_know_a_few))
        tap(screen(activity), s(R.string.onboarding_goal_play_songs))
        tap(screen(activity), s(R.string.onboarding_pains_cant_name))
        press(screen(activity), R.id.q_continue)

        assertTrue(screen(activity) is SocialProofPage)
        press(screen(activity), R.id.social_continue)

        // The picked pain comes first with its fix, then the goal's.
        val solution = screen(activity) as SolutionStep
        val rows = solution.requireView().findViewById<LinearLayout>(R.id.solution_rows)
        assertEquals(2, rows.childCount)
        assertEquals(s(R.string.onboarding_pains_cant_name), rows.getChildAt(0).findViewById<TextView>(R.id.row_pain).text.toString())
        assertEquals(s(R.string.onboarding_solution_fix_play_songs), rows.getChildAt(1).findViewById<TextView>(R.id.row_solution).text.toString())
        press(solution, R.id.solution_continue)

        // Enable asks the system for the notification permission; the user allows it.
        val priming = screen(activity) as NotificationPrimingFragment
        press(priming, R.id.notif_enable)
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(prefs.getBoolean("onboarding_v2_notif_grant", false))

        // The personalising pause goes on by itself after about two seconds.
        assertTrue(screen(activity) is ProcessingStep)
        idle(1000)
        assertTrue(screen(activity) is ProcessingStep)
        idle(1500)

        // The recommendation for someone who knows a few chords and wants to play songs; shared as text.
        val value = screen(activity) as ValueStepFragment
        val title = value.requireView().findViewById<TextView>(R.id.value_card_progression_title).text.toString()
        assertEquals("12-Bar Blues in C", title)
        press(value, R.id.value_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(title))
        press(value, R.id.value_continue)

        // The plan recaps the interests, in the order of the interests page.
        val plan = screen(activity) as PlanStep
        assertEquals(listOf(s(R.string.onboarding_int_dictionary), s(R.string.onboarding_int_scales)), labels(plan))
        press(plan, R.id.q_continue)
        assertEquals(PurchaseActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
