/*
 * Drives the onboarding activity through its question pages under Robolectric and checks what each
 * page writes to the default shared preferences. The test taps labelled tiles and presses continue
 * through the OnboardingHost helpers. On a single-pick page a tap both stores the answer and moves
 * to the next page, so the screen-type checks depend on the exact order of the taps. Multi-pick
 * pages store nothing until q_continue is pressed. The back-button tests check what a page shows
 * when it is entered again.
 */
package onboarding

import androidx.preference.PreferenceManager
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity
import onboarding.OnboardingHost.all
import onboarding.OnboardingHost.app
import onboarding.OnboardingHost.idle
import onboarding.OnboardingHost.labels
import onboarding.OnboardingHost.press
import onboarding.OnboardingHost.screen
import onboarding.OnboardingHost.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The question pages keep each answer; the notation page sets the app's notation and chord symbols. */
@RunWith(RobolectricTestRunner::class)
class OnboardingQuestionsTest {

    @Test
    fun eachQuestionPageKeepsItsAnswer() {
        // These page numbers choose the pages for the run. The flow asserted at the end is a
        // different list, so the activity decides which pages are shown and in what order.
        val activity = OnboardingHost.open(3, 4, 5, 9, 16, 17, 18, 15)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Turns a string resource into the visible label that tap searches for, so the test
        // follows whatever text the resources hold.
        fun s(id: Int) = activity.getString(id)

        // Tapping a single-pick answer stores it and advances at once, which is why the next check
        // already finds the goal page.
        tap(screen(activity), s(R.string.onboarding_skill_advanced))
        assertEquals("advanced", prefs.getString("onboarding_v2_skill_level", null))

        assertTrue(screen(activity) is GoalStepFragment)
        tap(screen(activity), s(R.string.onboarding_goal_theory))
        assertEquals("theory", prefs.getString("onboarding_v2_goal", null))

        assertTrue(screen(activity) is PainPointsStep)
        tap(screen(activity), s(R.string.onboarding_pains_fingering))
        tap(screen(activity), s(R.string.onboarding_pains_no_time))
        // The picks are stored only after this press, joined with commas.
        press(screen(activity), R.id.q_continue)
        assertEquals("fingering,no_time", prefs.getString("onboarding_v2_pain_points", null))

        assertTrue(screen(activity) is AttributionStep)
        tap(screen(activity), s(R.string.onboarding_attr_youtube))
        assertEquals("youtube", prefs.getString("onboarding_v2_attribution", null))

        // Notation: a chord-symbol style, then the German note names.
        val notation = screen(activity) as NotationScreen
        val names = app.resources.getStringArray(R.array.notation_names)
        val values = app.resources.getStringArray(R.array.notation_values)
        // Finds the German entry by parsing each notation value as an InterfaceLanguage id, not by
        // a fixed index, so a reordering of the arrays does not break the test.
        val german = values.indexOfFirst { com.solnelin.pianocompanionengine.services.InterfaceLanguage.parse(it.toInt()).name == "German" }
        assertTrue(german >= 0)
        tap(notation, names[german])
        // key_notation receives the value at the same index as the tapped name, so the names and
        // values arrays must stay aligned.
        assertEquals(values[german], prefs.getString("key_notation", null))
        // Picking a notation also writes a chord symbol style; only its presence is checked here.
        assertTrue(prefs.getString("chord_symbol_style", null) != null)

        assertTrue(screen(activity) is RoleOnboardingPage)
        tap(screen(activity), s(R.string.onboarding_role_teacher))
        assertEquals("teacher", prefs.getString("onboarding_v2_role", null))

        // Instruments and genres take two picks or more.
        assertTrue(screen(activity) is InstrumentsStepFragment)
        tap(screen(activity), s(R.string.onboarding_instr_piano))
        // With a single pick, continue stays disabled; the second tap below enables it.
        assertFalse(screen(activity).requireView().findViewById<android.view.View>(R.id.q_continue).isEnabled)
        tap(screen(activity), s(R.string.onboarding_instr_guitar))
        press(screen(activity), R.id.q_continue)
        assertEquals("piano,guitar", prefs.getString("onboarding_v2_instruments", null))

        assertTrue(screen(activity) is GenresStepFragment)
        tap(screen(activity), s(R.string.onboarding_genre_jazz))
        tap(screen(activity), s(R.string.onboarding_genre_pop))
        press(screen(activity), R.id.q_continue)
        assertEquals("jazz,pop", prefs.getString("onboarding_v2_genres", null))

        // Interests: the transcribe card shows, as the remote flag a2m_enabled is on (the stand-in's data file).
        val interests = screen(activity) as InterestsStep
        assertTrue(labels(interests).contains(s(R.string.onboarding_int_transcribe)))
        assertTrue(labels(interests).contains(s(R.string.onboarding_int_jazz)))
        tap(interests, s(R.string.onboarding_int_jazz))
        press(interests, R.id.q_continue)
        // The day-1 reminder is on (RemoteSettings' default), so the notification page (10) comes before the last.
        assertEquals(listOf(2, 15, 9, OnboardingActivity.SCREEN_JAZZ_DEMO, 16, 17, 18, 5, 10, 26), activity.flow)
        // Interests are stored as their own codes (jazz_chords), not as the label text.
        assertEquals("jazz_chords", prefs.getString("onboarding_v2_interests", null))
    }

    @Test
    fun theInterestsPageTakesUpToThreePicks() {
        // Only the interests page is requested, so after the skill tap the next screen is the
        // interests page.
        val activity = OnboardingHost.open(15)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        tap(screen(activity), activity.getString(R.string.onboarding_skill_advanced))
        val interests = screen(activity) as InterestsStep
        for (id in intArrayOf(R.string.onboarding_int_scales, R.string.onboarding_int_jazz, R.string.onboarding_int_dictionary)) {
            tap(interests, activity.getString(id))
        }
        press(interests, R.id.q_continue)
        // The taps went scales, jazz, dictionary, but the stored order is different, so the page
        // does not keep tap order. A check written against tap order would fail.
        assertEquals("dictionary,jazz_chords,scales", prefs.getString("onboarding_v2_interests", null))
        // Both picks that have demo pages add those pages to the flow.
        assertTrue(activity.flow.containsAll(listOf(OnboardingActivity.SCREEN_JAZZ_DEMO, OnboardingActivity.SCREEN_SCALES_DEMO)))
    }

    @Test
    fun aMultiSelectPageStartsAfreshWhenTheUserGoesBack() {
        val activity = OnboardingHost.open(4, 5)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        tap(screen(activity), activity.getString(R.string.onboarding_skill_advanced))
        tap(screen(activity), activity.getString(R.string.onboarding_pains_fingering))
        tap(screen(activity), activity.getString(R.string.onboarding_pains_no_time))
        press(screen(activity), R.id.q_continue)
        // Back to the pain points, whose tiles show no pick: the tapped one is what is kept.
        activity.findViewById<android.view.View>(R.id.onboarding_back).performClick()
        // Lets the fragment change started by the back click finish before the screen is checked.
        idle()
        assertTrue(screen(activity) is PainPointsStep)
        tap(screen(activity), activity.getString(R.string.onboarding_pains_fingering))
        press(screen(activity), R.id.q_continue)
        // Only the pick made after coming back is stored: the earlier no_time answer is replaced,
        // not merged.
        assertEquals("fingering", prefs.getString("onboarding_v2_pain_points", null))
    }

    @Test
    fun aTappedChordSymbolStyleStaysWhenTheUserGoesBack() {
        val activity = OnboardingHost.open(9)
        // Style cells are clickable TextViews whose content description contains a comma and a
        // space. The selected cell marks the current style.
        fun styleCells() = all(screen(activity).requireView(), android.widget.TextView::class.java)
            .filter { it.isClickable && it.contentDescription?.contains(", ") == true }
        tap(screen(activity), activity.getString(R.string.onboarding_skill_advanced))
        assertTrue(screen(activity) is NotationScreen)
        // Takes a cell that is not already selected, so the tap is a real change of style.
        val other = styleCells().first { !it.isSelected }
        val picked = other.contentDescription.toString()
        other.performClick()
        // Back to the skill page, then on again: the notation page shows the tapped style.
        activity.findViewById<android.view.View>(R.id.onboarding_back).performClick()
        idle()
        tap(screen(activity), activity.getString(R.string.onboarding_skill_advanced))
        // Unlike the multi-pick tiles, the tapped style must survive leaving the page and having
        // it rebuilt.
        assertTrue(styleCells().first { it.contentDescription.toString() == picked }.isSelected)
    }
}
