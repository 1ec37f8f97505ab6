package com.solnelin.pianocompanionengine.stage

import android.app.Activity
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import app.stage.StageStorage as DrawingStorage
import app.stage.ExportHandler

/**
 * The stage's jobs: play and record a take and export it as a video, draw a backdrop, the takes
 * library, the settings sheet.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StageJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApp() {
        // The device's H.264 encoder: the host's stand-in codec passes each frame through.
        org.robolectric.shadows.ShadowMediaCodec.addEncoder("video/avc",
            org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 1280 * 720 * 3 / 2) { input, output -> output.put(input) })
        // The app starts as Android starts it: SplashScreen builds the services, then hands on.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("onboarding_terminal", true).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        Robolectric.buildActivity(com.solnelin.pianocompanionengine.SplashScreen::class.java, launch).setup()
        var next: Intent? = null
        var i = 0
        while (next == null && i++ < 200) {
            idle()
            next = shadowOf(app).nextStartedActivity
            if (next == null) Thread.sleep(50)
        }
        assertNotNull("the app started", next)
    }

    /** A message from a MIDI keyboard, as the MIDI thread hands it to the stage. */
    private fun midi(stage: StageActivity, status: Int, note: Int, velocity: Int) {
        val m = StageActivity::class.java.getDeclaredMethod("onMidiMessageOnMidiThread",
            Int::class.java, Int::class.java, Int::class.java, Long::class.java)
        m.isAccessible = true
        m.invoke(stage, status, note, velocity, System.nanoTime())
    }

    private fun idle(ms: Long = 0) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (ms > 0) Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Opens the stage as the home tile does, on a device with OpenGL ES 3. */
    private fun openStage(): StageActivity {
        val controller = Robolectric.buildActivity(StageActivity::class.java,
            Intent(app, StageActivity::class.java).putExtra("source", "home"))
        val info = ConfigurationInfo()
        info.reqGlEsVersion = 0x30000
        val am = controller.get().getSystemService(android.app.ActivityManager::class.java)
        shadowOf(am).setDeviceConfigurationInfo(info)
        return controller.setup().get()
    }

    private fun StageActivity.isExporting(): Boolean {
        val f = StageActivity::class.java.getDeclaredField("exporter")
        f.isAccessible = true
        return f.get(this) != null
    }

    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    private fun byDescription(a: Activity, d: String): View =
        views(a.window.decorView).first { it.contentDescription?.toString() == d }

    @Test
    fun playOnTheStage_recordsATakeAndReplaysIt() {
        val stage = openStage()
        idle()
        assertFalse("the stage stays open", stage.isFinishing)
        // Record: press, play C and E from a MIDI keyboard, stop.
        byDescription(stage, stage.getString(com.solnelin.pianochords.R.string.record)).performClick()
        midi(stage, 0x90, 60, 100)
        midi(stage, 0x90, 64, 90)
        Thread.sleep(300)
        midi(stage, 0x80, 60, 0)
        midi(stage, 0x90, 64, 0)
        idle()
        byDescription(stage, stage.getString(com.solnelin.pianochords.R.string.stage_stop_recording)).performClick()
        idle(500)
        val takes = File(app.filesDir, "stage-takes").listFiles()
        assertNotNull(takes)
        assertEquals(1, takes!!.size)
        val seq = takes[0].inputStream().use { StageExporter.readTake(it) }
        assertEquals(listOf(60, 64), seq.noteSpans.map { it.pitch() }.sorted())
        // The stopped take replays at once: the replay row shows.
        assertTrue(byDescription(stage, stage.getString(com.solnelin.pianochords.R.string.stage_replay)).isShown)

        // Share: the take is exported as a video (the host's codec stands in for the device's AVC encoder).
        byDescription(stage, stage.getString(com.solnelin.pianochords.R.string.share)).performClick()
        val videos = File(app.cacheDir, "stage-videos")
        var i = 0
        while ((videos.listFiles()?.size ?: 0) == 0 || stage.isExporting()) {
            assertTrue("the export ends", i++ < 600)
            idle()
            Thread.sleep(50)
        }
        idle()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue("the video is ready to share", sheet != null && sheet.isShowing)
        val video = videos.listFiles()!!.single()
        assertTrue(video.name.endsWith(".mp4") && video.length() > 0)
    }

    @Test
    fun playOnTheStage_dropsNotesPastTheHistory() {
        val stage = openStage()
        idle()
        // Play C, pause past the 8 s history, then play E: the next frame shows E only.
        midi(stage, 0x90, 60, 100)
        midi(stage, 0x80, 60, 0)
        Thread.sleep(8200)
        midi(stage, 0x90, 64, 90)
        val (notes, _) = stage.frameAt(System.nanoTime())
        assertEquals(listOf(64), notes.noteSpans.map { it.pitch() })
    }

    @Test
    fun drawABackdrop_savesTheStrokes() {
        val draw = Robolectric.buildActivity(StageDrawActivity::class.java).setup().get()
        idle()
        val star = views(draw.window.decorView).filterIsInstance<TextView>()
            .first { it.text == draw.getString(com.solnelin.pianochords.R.string.stage_draw_t_star) }
        star.performClick()
        views(draw.window.decorView).filterIsInstance<TextView>()
            .first { it.text == draw.getString(com.solnelin.pianochords.R.string.stage_draw_done) }.performClick()
        assertTrue(draw.isFinishing)
        assertTrue("a stamp was saved", DrawingStorage.loadStrokes(app).strokes.isNotEmpty())
    }

    @Test
    fun takesLibrary_listsASavedTakeAndOpensIt() {
        val dir = File(app.filesDir, "stage-takes").apply { mkdirs() }
        val take = File(dir, "take-1.mid")
        take.writeBytes(StageExporter.toMidiBytes(DemoSequenceBuilder.INSTANCE.buildSequence()))
        val controller = Robolectric.buildActivity(StageLibraryActivity::class.java,
            StageLibraryActivity.newIntent(app, true, "stage")).setup()
        val library = controller.get()
        for (i in 0 until 500) if (library.items.isEmpty()) idle(20) // the list loads off the main thread
        assertEquals(1, library.items.size)
        // Export MIDI (the row menu's action): the take goes to the share chooser as a MIDI file.
        ExportHandler(library, library.items[0], 0).invoke(take)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("audio/midi", send.type)
        library.onItemPicked(library.items[0], true)
        idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(StageActivity::class.java.name, next.component!!.className)
        assertEquals(take.absolutePath, next.getStringExtra("take_path"))
    }

    @Test
    fun stageSettings_open() {
        val stage = openStage()
        idle()
        byDescription(stage, stage.getString(com.solnelin.pianochords.R.string.stage_settings)).performClick()
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertNotNull("the settings sheet shows", dialog)
        assertTrue(dialog.isShowing)
    }
}
