package practice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.PracticeIntents
import backend.BackendServer
import com.google.gson.Gson
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.practice.MySongsActivity
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.services.Semitone
import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.SplashScreen
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.MenuItem
import java.io.File
import java.time.Duration
import java.nio.file.Files

/** The practice area's jobs, each reached the way the app reaches it. */
@RunWith(RobolectricTestRunner::class)
class PracticeJobsTest {
    private var server: com.sun.net.httpserver.HttpServer? = null
    private val baseUrl: String? = System.getProperty("backend_base_url")

    @After
    fun stop() {
        server?.stop(0)
        if (baseUrl == null) System.clearProperty("backend_base_url") else System.setProperty("backend_base_url", baseUrl)
    }

    /** One track at 480 ticks a quarter, 120 bpm: C+E together, then G a beat later. */
    private fun song(): ByteArray {
        val track = byteArrayOf(
            0x00, 0xFF.toByte(), 0x51, 0x03, 0x07, 0xA1.toByte(), 0x20,
            0x00, 0x90.toByte(), 60, 100, 0x00, 0x90.toByte(), 64, 100,
            0x83.toByte(), 0x60, 0x80.toByte(), 60, 0, 0x00, 0x80.toByte(), 64, 0,
            0x00, 0x90.toByte(), 67, 100, 0x83.toByte(), 0x60, 0x80.toByte(), 67, 0,
            0x00, 0xFF.toByte(), 0x2F, 0x00,
        )
        val header = byteArrayOf(0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0.toByte())
        return header + byteArrayOf(0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, track.size.toByte()) + track
    }

    /** The app's start, as Android runs it (SplashScreen fills the shared services), up to the next screen. */
    @Before
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_terminal", true).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashScreen::class.java, launch).setup()
        idleUntil("the app's start") { shadowOf(app).nextStartedActivity != null }
    }

    /** Runs the main thread's due work; the falling notes animate without end, so time is bounded. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * The practice screen up to resumed. Its falling notes redraw on every frame while a song is
     * open, so the test never attaches its window (an attached one would keep the main thread busy).
     */
    private fun practiceScreen(intent: Intent): PracticeActivity =
        Robolectric.buildActivity(PracticeActivity::class.java, intent).create().start().resume().get()

    private fun idleUntil(what: String, done: () -> Boolean) {
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Job 1: a song file is opened in practice, played key by key, and the results sheet follows. */
    @Test
    fun practiseASong() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "transcribe/demo.mid").apply { parentFile!!.mkdirs(); writeBytes(song()) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = PracticeIntents.createOwnedFilePracticeIntent(host, file, "Demo")
        val practice = practiceScreen(intent)
        idle()
        assertEquals("Demo", practice.title.toString())
        val engine = practice.engine!!
        assertEquals(2, engine.groups.size)
        // The screen's keys: the activity is the falling-notes view's key listener.
        practice.notesView.keyListener!!.onNoteHit(60)
        practice.notesView.keyListener!!.onNoteHit(64)
        assertEquals(1, engine.groupIndex)
        // A MIDI keyboard's note-on reaches the same session.
        practice.onMidiKeyReceived(67, 90, true)
        engine.advance(5000)
        idle()
        assertTrue(practice.finished)
        val sheet = ShadowDialog.getLatestDialog()
        assertNotNull("the results sheet is shown", sheet)
        assertTrue(texts(sheet.window!!.decorView).contains(practice.getString(com.solnelin.pianochords.R.string.practice_result_notes, 3, 3)))
    }

    /**
     * Job 1, its tools: the screen's bar shows the song's title, and every item of its menu (hands, tempo, loop,
     * transpose, chords, ...) runs. The bar builds its menu once the window is shown; frames then come one a 16 ms
     * of the test's clock, so the falling notes' redraws stay bounded.
     */
    @Test
    fun theSongsTools() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "transcribe/tools.mid").apply { parentFile!!.mkdirs(); writeBytes(song()) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val practice = Robolectric.buildActivity(PracticeActivity::class.java, PracticeIntents.createOwnedFilePracticeIntent(host, file, "Tools")).setup().get()
        idle()
        val bar = practice.findViewById<androidx.appcompat.widget.Toolbar>(com.solnelin.pianochords.R.id.toolbar)
        assertNotNull("the screen has its bar", bar)
        assertEquals("Tools", bar.title.toString())
        val menu = bar.menu
        val items = ArrayList<MenuItem>()
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            items.add(item)
            item.subMenu?.let { sub -> for (j in 0 until sub.size()) items.add(sub.getItem(j)) }
        }
        assertTrue(items.size > 5)
        for (item in items) {
            (item as androidx.appcompat.view.menu.MenuItemImpl).invoke()
            idle()
        }
        idleUntil("the transpose dialog") { practice.supportFragmentManager.findFragmentByTag("practice_transpose") != null }
        practice.onTransposeStep(2)
        assertEquals(62, practice.engine!!.groups[0].pitches.min())
    }

    /** Job 2: the scale practice panel's request opens the same screen with the scale's notes; its menu shows the staff. */
    @Test
    fun practiseAScale() {
        val spec = ScalePracticeSpec(intArrayOf(0, 3, 5, 7, 10), 64, 1, ScaleDirection.UP, HandChoice.RIGHT, 1, 80, null, null)
        val intent = Intent(RuntimeEnvironment.getApplication(), PracticeActivity::class.java)
            .putExtra("practice_scale_spec", Gson().toJson(spec))
            .putExtra("practice_title", "E Minor Pentatonic")
            .putExtra("practice_scale_id", 415)
        BaseActivity.putSemitoneExtra(intent, "practice_scale_root", Semitone.E)
        val practice = practiceScreen(intent)
        idle()
        val engine = practice.engine!!
        assertTrue("the scale's notes are practised", engine.groups.isNotEmpty())
        val first = engine.groups[0].pitches.single()
        assertEquals(64, first)
        // A wrong key: the message names it and the note expected.
        practice.notesView.keyListener!!.onNoteHit(65)
        assertEquals("Wrong note: F (expected E)", practice.notesView.toastText)
        practice.notesView.keyListener!!.onNoteHit(first)
        assertEquals(1, engine.groupIndex)
        // The menu's staff item: the staff draws E G A B D E, each on its line or space, none altered.
        practice.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(379422))
        val staff = practice.scaleStaff!!
        assertEquals(View.VISIBLE, staff.visibility)
        staff.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        staff.layout(0, 0, 1080, 600)
        val heads = ArrayList<Float>()
        val glyphs = ArrayList<String>()
        staff.draw(object : android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 600, android.graphics.Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: android.graphics.Paint) { if (text == "\ue0a4") heads.add(y) else glyphs.add(text) }
        })
        val half = (heads[0] - heads[1]) / 2
        assertEquals(listOf(0, 2, 3, 4, 6, 7), heads.map { Math.round((heads[0] - it) / half) })
        assertEquals("the clef alone, no accidental", 1, glyphs.size)
    }

    /** Job 3: the catalog lists the server's songs; a tap opens one, which is downloaded and practised. */
    @Test
    fun songCatalog() {
        val songs = catalog(listOf("Little Tune"))
        val row = songs.list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(texts(row).contains("Little Tune"))
        row.performClick()
        val open = shadowOf(songs).nextStartedActivity
        assertEquals(PracticeActivity::class.java.name, open.component!!.className)

        val practice = practiceScreen(open)
        assertEquals("Anon", practice.findViewById<androidx.appcompat.widget.Toolbar>(com.solnelin.pianochords.R.id.toolbar)!!.subtitle.toString())
        idleUntil("the song download") { practice.engine != null }
        assertEquals(2, practice.engine!!.groups.size)
        assertEquals("the practised song is kept in My songs", "Little Tune", MySongStore.loadSongs(practice).single().title)

        // With transcription offered (the remote config's a2m_enabled), "Add song" opens the transcription screen.
        songs.findViewById<View>(com.solnelin.pianochords.R.id.practiceOpenFile).performClick()
        assertEquals(com.solnelin.pianocompanionengine.transcribe.TranscribeActivity::class.java.name, shadowOf(songs).nextStartedActivity.component!!.className)
    }

    /** The server's catalog holds [titles] (by Anon); the catalog screen is open, laid out, on its first page. */
    private fun catalog(titles: List<String>): PracticeSongsActivity {
        val data = Files.createTempDirectory("backend")
        Files.createDirectories(data.resolve("practice-songs"))
        for (title in titles) Files.write(data.resolve("practice-songs/Anon - $title.mid"), song())
        server = BackendServer.start(data, 0)
        System.setProperty("backend_base_url", "http://localhost:" + server!!.address.port)

        val songs = Robolectric.buildActivity(PracticeSongsActivity::class.java).setup().get()
        idleUntil("the catalog") { songs.list.adapter!!.itemCount > 0 }
        songs.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        songs.list.layout(0, 0, 1080, 1800)
        return songs
    }

    /** Job 3, the catalog's end: scrolling to the end of a short catalog asks for a next page, which is empty; the list stays. */
    @Test
    fun songCatalogEnd() {
        val songs = catalog((10 until 40).map { "Tune $it" })
        songs.list.scrollBy(0, 100000)
        val busy = PracticeSongsActivity::class.java.getDeclaredField("busy").apply { isAccessible = true }
        assertTrue("the next page is asked for", busy.getBoolean(songs))
        idleUntil("the next page") { !busy.getBoolean(songs) }
        assertEquals(30, songs.list.adapter!!.itemCount)
        assertEquals(View.GONE, songs.findViewById<View>(com.solnelin.pianochords.R.id.practiceMessageBox).visibility)
    }

    /** Job 4: My songs lists the user's songs; a tap opens one in practice. */
    @Test
    fun mySongs() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "my-songs/abc.mid").apply { parentFile!!.mkdirs(); writeBytes(song()) }
        File(app.filesDir, "my-songs.json").writeText(Gson().toJson(listOf(Entry("f:abc", "file", "My Tune", 1000L, path = file.path))))
        val activity = Robolectric.buildActivity(MySongsActivity::class.java).setup().get()
        idle()
        val row = findText(activity.window.decorView, "My Tune")
        assertNotNull("the song is listed", row)
        var clickable: View = row!!
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(PracticeActivity::class.java.name, open.component!!.className)
        assertEquals(file.path, open.data!!.path)
    }
}
