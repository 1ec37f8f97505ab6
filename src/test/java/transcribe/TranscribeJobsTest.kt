package transcribe

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.home.FeatureAvailability
import app.transcribe.TranscribeRepository
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.home.HomeSection
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeFeatures
import com.solnelin.pianocompanionengine.transcribe.TranscribeShareActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Transcription, each job reached from the app's start. Remote config is a stand-in that answers
 * each key's default, so a2m_enabled is off: the submit screen and the share target close at once.
 */
@RunWith(RobolectricTestRunner::class)
class TranscribeJobsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private var home: Intent? = null

    /** The app's start: SplashScreen fills the shared services, then hands on to the main menu. */
    @Before
    fun startTheApp() {
        val app = RuntimeEnvironment.getApplication()
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_terminal", true).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Activity::class.java.classLoader!!.loadClass(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
        var next: Intent? = null
        for (i in 0 until 200) {
            idle()
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(50)
        }
        assertNotNull("the start hands on", next)
        home = next
    }

    private fun mainMenu(): MainMenuActivity {
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, home).setup().get()
        idle()
        return menu
    }

    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && !view.text.isNullOrEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** Job 1: the home tile is hidden and the submit screen, opened as the tile opens it, closes at once. */
    @Test
    fun submitScreenFollowsTheA2mFlag() {
        val menu = mainMenu()
        assertFalse("a2m_enabled is off", FeatureAvailability.isAvailable(HomeSection.TRANSCRIBE))
        FeatureAvailability.open(menu, HomeSection.TRANSCRIBE, "menu")
        val open = shadowOf(menu).nextStartedActivity
        assertEquals(TranscribeActivity::class.java.name, open.component!!.className)
        assertEquals("menu", open.getStringExtra("transcribe_from"))
        val screen = Robolectric.buildActivity(TranscribeActivity::class.java, open).setup().get()
        assertTrue("the a2m gate closes the screen", screen.isFinishing)
    }

    /** Job 2: a result screen opened with a job id; without the transcription backend it says it can't open. */
    @Test
    fun resultScreenAsksTheBackendForItsJob() {
        mainMenu()
        val app = RuntimeEnvironment.getApplication()
        val open = Intent(app, TranscriptionActivity::class.java).putExtra("transcription_id", "job-1")
        val screen = Robolectric.buildActivity(TranscriptionActivity::class.java, open).setup().get()
        assertFalse(screen.isFinishing)
        val wanted = screen.getString(R.string.transcription_open_failed)
        var shown = false
        for (i in 0 until 200) {
            idle()
            if (texts(screen.window.decorView).contains(wanted)) { shown = true; break }
            Thread.sleep(50)
        }
        assertTrue("the failed request is shown", shown)
        // Android skips onResume for an activity that finished in onCreate; only create it here.
        val noId = Robolectric.buildActivity(TranscriptionActivity::class.java, Intent(app, TranscriptionActivity::class.java)).create().get()
        assertTrue("without an id the screen closes", noId.isFinishing)
    }

    /** Job 3: the trimmer opens a MIDI file and shows the range with its nudge buttons. */
    @Test
    fun trimmerShowsTheRangeOfAMidiFile() {
        mainMenu()
        val app = RuntimeEnvironment.getApplication()
        val midi = File(app.filesDir, "transcribe/job-1/song.mid").apply { parentFile!!.mkdirs() }
        midi.writeBytes(midiFile(listOf(60, 62, 64, 65, 67, 69, 71, 72)))
        val open = Intent(app, TranscriptionTrimActivity::class.java)
            .putExtra("trim_job_id", "job-1").putExtra("trim_midi", midi.path).putExtra("trim_title", "Scale")
        val screen = Robolectric.buildActivity(TranscriptionTrimActivity::class.java, open).setup().get()
        idle()
        assertFalse("the MIDI file opens", screen.isFinishing)
        val shown = texts(screen.window.decorView)
        println("Trim screen: $shown")
        assertTrue(shown.contains(screen.getString(R.string.transcription_trim_title)))
        assertTrue("the start and end are shown", screen.startLabel.text.isNotEmpty() && screen.endLabel.text.isNotEmpty())
    }

    /** Job 4: the start turns the share target off while a2m is off; a shared link is then not forwarded. */
    @Test
    fun shareTargetFollowsTheA2mFlag() {
        val menu = mainMenu()
        val app = RuntimeEnvironment.getApplication()
        TranscribeFeatures.updateShareActivityState(app)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, TranscribeShareActivity::class.java)))
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=abc")
        val target = Robolectric.buildActivity(TranscribeShareActivity::class.java, share).setup().get()
        assertTrue("the share target never stays open", target.isFinishing)
        assertNull("nothing is forwarded while a2m is off", shadowOf(target).nextStartedActivity)
        menu.finish()
    }

    /** Job 5: the credit store asks the billing stand-in for packs and a purchase; it answers unpaid. */
    @Test
    fun creditPacksAreNotSoldByTheBillingStandIn() {
        val menu = mainMenu()
        val repo = TranscribeRepository(menu, TranscribeFeatures.getBaseUrl(menu))
        var packs: Result<*>? = null
        var bought: Result<*>? = null
        repo.billing.loadPacks { packs = it }
        repo.billing.launchPurchaseFlow(menu, "credits_15", "user-1") { bought = it }
        for (i in 0 until 100) {
            idle()
            if (packs != null && bought != null) break
            Thread.sleep(50)
        }
        assertTrue("no pack is offered", packs!!.getOrNull().let { it == null || (it as List<*>).isEmpty() })
        assertTrue("no purchase is made", bought!!.isFailure)
    }

    /** A format-0 MIDI file: one quarter note (480 ticks at 120 bpm) per pitch. */
    private fun midiFile(pitches: List<Int>): ByteArray {
        val track = ByteArrayOutputStream()
        track.write(byteArrayOf(0, 0xFF.toByte(), 0x51, 3, 0x07, 0xA1.toByte(), 0x20))
        for (p in pitches) {
            track.write(byteArrayOf(0, 0x90.toByte(), p.toByte(), 100))
            track.write(byteArrayOf(0x83.toByte(), 0x60, 0x80.toByte(), p.toByte(), 0))
        }
        track.write(byteArrayOf(0, 0xFF.toByte(), 0x2F, 0))
        val body = track.toByteArray()
        val out = ByteArrayOutputStream()
        out.write("MThd".toByteArray()); out.write(byteArrayOf(0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0.toByte()))
        out.write("MTrk".toByteArray())
        val n = body.size
        out.write(byteArrayOf((n shr 24).toByte(), (n shr 16).toByte(), (n shr 8).toByte(), n.toByte()))
        out.write(body)
        return out.toByteArray()
    }
}
