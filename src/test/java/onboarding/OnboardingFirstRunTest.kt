package onboarding

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.preference.PreferenceManager
import app.onboarding.OnboardingFeatureDemo
import app.onboarding.OnboardingQuestionnaireFragment
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.SplashScreen
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import onboarding.OnboardingHost.app
import onboarding.OnboardingHost.fromSplash
import onboarding.OnboardingHost.idle
import onboarding.OnboardingHost.press
import onboarding.OnboardingHost.screen
import onboarding.OnboardingHost.tap
import onboarding.OnboardingHost.tiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * First run: the launcher's SplashScreen hands a new user to onboarding; the user answers each page,
 * the flow follows the picked interest, and the paywall's answer ends it on the main menu, with the
 * picked tool opened above it. A returning user goes straight to the main menu.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingFirstRunTest {

    @Test
    fun aNewUserGoesThroughTheFlowToThePaywallThenTheMainMenu() {
        val next = fromSplash()
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val progress = activity.findViewById<ProgressBar>(R.id.onboarding_progress)
        assertTrue(screen(activity) is SkillLevelPage)
        val firstProgress = progress.progress

        // Skill level: a tap answers and goes on.
        tap(screen(activity), activity.getString(R.string.onboarding_skill_know_a_few))
        assertEquals("know_a_few", prefs.getString("onboarding_v2_skill_level", null))
        assertTrue(screen(activity) is InterestsStep)
        assertTrue(progress.progress > firstProgress)

        // Interests: pick scales; the flow is rebuilt with the scales demo.
        tap(screen(activity), activity.getString(R.string.onboarding_int_scales))
        press(screen(activity), R.id.q_continue)
        assertTrue(activity.flow.contains(OnboardingActivity.SCREEN_SCALES_DEMO))
        assertEquals("scales", prefs.getString("onboarding_v2_interests", null))

        // Back (the header's button, then the system's) returns page by page; then on again.
        assertTrue(screen(activity) is NotationScreen)
        activity.findViewById<View>(R.id.onboarding_back).performClick()
        idle()
        assertTrue(screen(activity) is InterestsStep)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(screen(activity) is SkillLevelPage)
        tap(screen(activity), activity.getString(R.string.onboarding_skill_know_a_few))
        tap(screen(activity), activity.getString(R.string.onboarding_int_scales))
        press(screen(activity), R.id.q_continue)

        // Every other page: answer it the simplest way until the paywall starts.
        val seen = ArrayList<String>()
        var paywall: Intent? = null
        for (step in 0 until 20) {
            val page = screen(activity)
            seen.add(page.javaClass.simpleName)
            when (page) {
                is OnboardingQuestionnaireFragment -> {
                    val button = page.requireView().findViewById<View>(R.id.q_continue)
                    for (tile in tiles(page.requireView())) {
                        if (screen(activity) !== page || (button.isShown && button.isEnabled)) break
                        tile.performClick()
                        idle()
                    }
                    if (screen(activity) === page) press(page, R.id.q_continue)
                }
                is OnboardingFeatureDemo -> press(page, R.id.fd_next)
                is PlanStep -> press(page, R.id.q_continue)
                is NotificationPrimingFragment -> press(page, R.id.notif_not_now)
                else -> throw AssertionError("no way on from ${page.javaClass.simpleName}")
            }
            paywall = shadowOf(activity).nextStartedActivity
            if (paywall != null) break
        }
        println("Pages after the interests: $seen")
        assertTrue(seen.contains("ScalesDemoPage"))
        assertEquals("PlanStep", seen.last())
        assertNotNull("the paywall is shown at the end", paywall)
        assertEquals(PurchaseActivity2::class.java.name, paywall!!.component?.className)
        assertTrue(paywall.getBooleanExtra("onboarding_entry", false))

        // The paywall is closed unpaid: the main menu (by its action), then the scales tool above it.
        shadowOf(activity).receiveResult(paywall, Activity.RESULT_CANCELED, null)
        idle()
        // Robolectric hands back the started screens last first: the tool, then the main menu under it.
        val tool = shadowOf(activity).nextStartedActivity
        val menu = shadowOf(activity).nextStartedActivity
        assertEquals("com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity", menu.action)
        assertEquals(MainMenuLiteActivity::class.java.name, app.packageManager.resolveActivity(menu, 0)!!.activityInfo.name)
        assertEquals("the tool of the first interest opens", ScaleLookupFragmentActivity::class.java.name, tool.component?.className)
        assertTrue(activity.isFinishing)
        assertEquals("completed_skipped", prefs.getString("onboarding_v2_status", null))
        assertTrue(OnboardingProgress.isOnboardingTerminal(app))

        // A returning user is not sent through it again.
        assertEquals("com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity", fromSplash().action)
    }
}
