/*
 * Checks two parts of the onboarding start: whether the stored preferences mark onboarding as
 * finished, and which entry route a launch takes. The first test writes and clears the default
 * shared preferences in sequence, so each assertion depends on the writes before it. The second
 * calls the route resolver as a plain function with millisecond times built from one day.
 */
package onboarding

import android.app.Application
import androidx.preference.PreferenceManager
import onboarding.OnboardingProgress.EntryRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The start sends a new user through onboarding and a returning user straight to the main menu.
 * (A plain Application hosts it while the manifest's BaseApplication is not in the build yet.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingProgressTest {

    @Test
    fun onlyAUserWhoFinishedOnboardingCountsAsReturning() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Fresh Robolectric preferences hold no status, so nothing counts as terminal yet.
        assertFalse(OnboardingProgress.isOnboardingTerminal(context))
        // commit() writes synchronously, so the read on the next line already sees the value.
        prefs.edit().putString("onboarding_v2_status", "").commit()
        assertFalse("an empty status is no end", OnboardingProgress.isOnboardingTerminal(context))
        prefs.edit().putString("onboarding_v2_status", "skipped").commit()
        assertTrue(OnboardingProgress.isOnboardingTerminal(context))
        // Clearing removes the skipped status, so the true result after markOnboardingTerminal
        // comes from that call's own write.
        prefs.edit().clear().commit()
        OnboardingProgress.markOnboardingTerminal(context)
        assertTrue(OnboardingProgress.isOnboardingTerminal(context))
    }

    @Test
    fun anUnfinishedSessionResumesForSevenDays() {
        val day = 86_400_000L
        // Start lies 1000 days past the epoch, so subtracting up to ten days still gives a
        // positive time.
        val start = 1_000L * day
        assertEquals(EntryRoute.FRESH, OnboardingProgress.resolveEntryRoute(1, false, true, 0, 0, start))
        assertEquals(EntryRoute.MAIN, OnboardingProgress.resolveEntryRoute(3, true, true, start, start, start + day))
        // With the fifth argument two days before now the route is RESUME.
        assertEquals(EntryRoute.RESUME, OnboardingProgress.resolveEntryRoute(3, true, false, start - 10 * day, start - 2 * day, start))
        // At seven days before now it is MAIN, so a gap of exactly seven days is already past the
        // resume window.
        assertEquals(EntryRoute.MAIN, OnboardingProgress.resolveEntryRoute(3, true, false, start - 10 * day, start - 7 * day, start))
    }
}
