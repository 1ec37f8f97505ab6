package onboarding

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.onboarding.OnboardingFeatureDemo
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.PianoView
import com.solnelin.pianocompanionengine.PurchaseActivity2
import onboarding.OnboardingHost.all
import onboarding.OnboardingHost.app
import onboarding.OnboardingHost.idle
import onboarding.OnboardingHost.press
import onboarding.OnboardingHost.screen
import onboarding.OnboardingHost.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The demo pages: each answers the user's taps with a chord, a scale or a progression. (The falling-notes
 * demo, DemoPracticeStep, draws on every frame, which keeps Robolectric's paused looper from ever going idle;
 * its engine is practice.RhythmSession, tested in practice/PracticeSessionTest.)
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingDemosTest {

    private fun result(page: OnboardingFeatureDemo): String {
        val card = page.requireView().findViewById<View>(R.id.fd_result_card)
        assertTrue("${page.javaClass.simpleName} shows a result", card.isShown)
        return page.requireView().findViewById<TextView>(R.id.fd_result_title).text.toString()
    }

    private fun chips(page: OnboardingFeatureDemo) = all(page.requireView(), Chip::class.java)

    @Test
    fun eachDemoAnswersTheUsersTaps() {
        val activity = OnboardingHost.open(12, 19, 20, 21, 23, 24, 25)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        fun played() = prefs.getString("onboarding_v2_demos_played", "")!!
        tap(screen(activity), activity.getString(R.string.onboarding_skill_just_starting))

        // Tap C, E and G: the chord is named.
        val demo = screen(activity) as OnboardingDemoFragment
        val piano = demo.requireView().findViewById<PianoView>(R.id.demo_piano)
        for (key in intArrayOf(0, 4, 7)) piano.getKeyView(1, key)!!.performClick()
        idle()
        assertTrue(demo.requireView().findViewById<View>(R.id.demo_result_card).isShown)
        val named = demo.requireView().findViewById<TextView>(R.id.demo_result_text).text.toString()
        println("Demo chord: $named")
        assertTrue(named.contains("C"))
        assertTrue(prefs.getBoolean("onboarding_v2_demo_chord", false))

        // Try another chord: the old keys are gone, the progress text follows the keys; F, A and C are named.
        val progress = demo.requireView().findViewById<TextView>(R.id.demo_progress_text)
        press(demo, R.id.demo_try_another)
        assertEquals("Tap a key on the piano", progress.text.toString())
        piano.getKeyView(1, 5)!!.performClick()
        assertEquals("Add a second key", progress.text.toString())
        piano.getKeyView(1, 9)!!.performClick()
        assertEquals("Add a third key to make a chord", progress.text.toString())
        piano.getKeyView(2, 0)!!.performClick()
        idle()
        val again = demo.requireView().findViewById<TextView>(R.id.demo_result_text).text.toString()
        assertTrue(again, again.contains("F · Major"))
        press(demo, R.id.demo_next)

        // Dictionary: pick a root and a type.
        val dictionary = screen(activity) as DictionaryOnboardingFragment
        chips(dictionary)[2].performClick()
        idle()
        println("Dictionary: ${result(dictionary)}")
        assertTrue(played().contains("demo_dictionary"))
        press(dictionary, R.id.fd_next)

        // Jazz: the ii-V-I plays its three chords one after another.
        val jazz = screen(activity) as JazzDemoStep
        all(jazz.requireView(), MaterialButton::class.java).first { it.id != R.id.fd_next }.performClick()
        idle(3000)
        println("Jazz: ${result(jazz)}")
        assertTrue(played().contains("demo_jazz"))
        press(jazz, R.id.fd_next)

        // Scales: another scale is shown.
        val scales = screen(activity) as ScalesDemoPage
        val first = result(scales)
        chips(scales)[1].performClick()
        idle()
        println("Scales: $first, then ${result(scales)}")
        assertTrue(first != result(scales))
        press(scales, R.id.fd_next)

        // Transcribe: the example plays note by note.
        val transcribe = screen(activity) as TranscribeStep
        all(transcribe.requireView(), MaterialButton::class.java).first { it.id != R.id.fd_next }.performClick()
        idle(6000)
        press(transcribe, R.id.fd_next)

        // Songwriting: a progression chip plays.
        val song = screen(activity) as SongwritingStep
        chips(song)[0].performClick()
        idle(4000)
        press(song, R.id.fd_next)

        // Pads: a pad shows its chord.
        val pads = screen(activity) as DemoPadsFragment
        all(pads.requireView(), MaterialButton::class.java).first { it.id != R.id.fd_next }.performClick()
        idle()
        println("Pads: ${result(pads)}")
        assertTrue(played().contains("demo_pads"))
        press(pads, R.id.fd_next)
        assertEquals(PurchaseActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
