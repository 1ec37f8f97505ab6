package transcribe

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.core.TranscriptionIntents
import app.home.FeatureAvailability
import app.transcribe.CreditPack
import app.transcribe.TranscribeRepository
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity
import com.solnelin.pianocompanionengine.dto.Profile
import com.solnelin.pianocompanionengine.home.HomeSection
import com.solnelin.pianocompanionengine.services.AuthProvider
import com.solnelin.pianocompanionengine.songbook.SongSheetService
import com.solnelin.pianocompanionengine.songbook.SongSheetViewerActivity
import com.solnelin.pianocompanionengine.startFromLauncher
import com.solnelin.pianocompanionengine.transcribe.JobPage
import com.solnelin.pianocompanionengine.transcribe.JobStatus
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeFeatures
import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import com.solnelin.pianocompanionengine.transcribe.TranscribeShareActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionTrimActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.time.Duration
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Transcription, each job reached from the app's start. Remote config is a stand-in that answers
 * the values of its data file, where a2m_enabled is on: the Create tab offers transcription and the
 * app is a share target.
 * The transcription backend is the local stand-in (stubs/server TranscribeBackend).
 */
@RunWith(RobolectricTestRunner::class)
class TranscribeJobsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private var home: Intent? = null

    /** The app's start: SplashScreen fills the shared services, then hands on to the main menu. */
    @Before
    fun startTheApp() {
        home = startFromLauncher()
    }

    private fun mainMenu(): MainMenuActivity {
        val menu = Robolectric.buildActivity(MainMenuLiteActivity::class.java, home).setup().get()
        idle()
        return menu
    }

    /** Waits, running the main looper, until [read] gives an answer. */
    private fun <T> await(read: () -> T?): T {
        repeat(400) {
            idle()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer in time")
    }

    /** Runs [body] against a local backend, signed in as the app's sign-in does. */
    private fun withBackend(body: () -> Unit) {
        val server = backend.BackendServer.start(Files.createTempDirectory("backend"), 0)
        val before = System.getProperty("backend_base_url")
        val profile = AppSettings.instance.profile
        System.setProperty("backend_base_url", "http://localhost:${server.address.port}")
        try {
            var signedIn: Result<Any?>? = null
            AppContainer.appState.authenticate(AuthProvider.System, "mara.quill@example.org", "") { signedIn = it }
            AppSettings.instance.setProfile(await { signedIn }.getOrThrow() as Profile)
            body()
        } finally {
            AppSettings.instance.setProfile(profile)
            System.setProperty("backend_base_url", before)
            server.stop(0)
        }
    }

    /** Uploads [bytes] as a picked file the way the submit does (a Result of the created job). */
    private fun submit(repo: TranscribeRepository, name: String, bytes: ByteArray): TranscribeJob {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(bytes) }
        var submitted: Result<*>? = null
        repo.importFromUri(Uri.fromFile(file), false) { submitted = it as Result<*>; Unit }
        return await { submitted }.getOrThrow() as TranscribeJob
    }

    /** Submits a MIDI file, waits until its job is done and opens the result as the submit screen does. */
    private fun openResult(midi: ByteArray): TranscriptionActivity {
        val menu = mainMenu()
        val repo = TranscribeRepository(menu)
        val id = submit(repo, "scale.mid", midi).id
        await {
            var job: Result<*>? = null
            repo.loadByUid(id) { job = it as Result<*>; Unit }
            (await { job }.getOrThrow() as TranscribeJob).takeIf { it.status == JobStatus.DONE }
        }
        val screen = Robolectric.buildActivity(TranscriptionActivity::class.java, TranscriptionIntents.transcriptionIntent(menu, id)).setup().get()
        await { screen.fallingNotes }
        return screen
    }

    /** The submit screen, opened as the home tile opens it. */
    private fun transcribeScreen(): TranscribeActivity {
        val menu = mainMenu()
        FeatureAvailability.open(menu, HomeSection.TRANSCRIBE, "menu")
        return Robolectric.buildActivity(TranscribeActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (view.visibility != View.VISIBLE) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun click(screen: Activity, match: (View) -> Boolean) {
        val view = find(screen.window.decorView) { match(it) && it.hasOnClickListeners() }
        assertNotNull("a control to click", view)
        view!!.performClick()
        idle()
    }

    /**
     * Job 1: the home tile is shown and the submit screen, opened as the tile opens it, stays open;
     * its repository submits a picked WAV file as the screen's submit does, and the job list
     * follows the job through its stages until it is done.
     */
    @Test
    fun submitAFileAndFollowItsStages() = withBackend {
        val menu = mainMenu()
        assertTrue("a2m_enabled is on", FeatureAvailability.isAvailable(HomeSection.TRANSCRIBE))
        FeatureAvailability.open(menu, HomeSection.TRANSCRIBE, "menu")
        val open = shadowOf(menu).nextStartedActivity
        assertEquals(TranscribeActivity::class.java.name, open.component!!.className)
        assertEquals("menu", open.getStringExtra("transcribe_from"))
        val screen = Robolectric.buildActivity(TranscribeActivity::class.java, open).setup().get()
        assertFalse("the submit screen stays open", screen.isFinishing)

        val job = submit(screen.repo, "three notes.wav", wavFile(listOf(60, 64, 67)))
        val stages = mutableListOf(job.status)
        await {
            var page: Result<*>? = null
            screen.repo.listAll { page = it as Result<*>; Unit }
            val listed = (await { page }.getOrThrow() as JobPage).items.single { it.id == job.id }
            if (listed.status != stages.last()) stages.add(listed.status)
            listed.takeIf { !it.status.isWorking }
        }
        println("Stages: $stages")
        assertEquals(JobStatus.QUEUED, stages.first())
        assertEquals(JobStatus.DONE, stages.last())
        assertEquals(stages.sortedBy { it.stage }, stages)
    }

    /** Job 2: a finished job's result opens with the falling-notes player, and "Export MIDI" shares its file. */
    @Test
    fun aResultPlaysAndSharesItsMidi() = withBackend {
        val midi = midiFile((60..75).toList())
        val screen = openResult(midi)
        click(screen) { it is TextView && it.text == screen.getString(R.string.transcription_export_midi) }
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("audio/midi", share.type)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertArrayEquals("the MIDI file sent comes back as the result", midi, screen.contentResolver.openInputStream(stream)!!.readBytes())
    }

    /** Job 3: the trimmer opens from a result's trim chip, and saving a shorter range writes the trimmed MIDI. */
    @Test
    fun theTrimmerOpensFromAResultAndSavesARange() = withBackend {
        val result = openResult(midiFile((60..75).toList()))
        click(result) { it is TextView && it.text == result.getString(R.string.transcription_trim) }
        val open = shadowOf(result).nextStartedActivity
        assertEquals(TranscriptionTrimActivity::class.java.name, open.component!!.className)
        val trim = Robolectric.buildActivity(TranscriptionTrimActivity::class.java, open).setup().get()
        val end = trim.timeline.range.endMs
        click(trim) { it.contentDescription == trim.getString(R.string.transcription_trim_end_earlier) }
        assertTrue("the end moves earlier", trim.timeline.range.endMs < end)
        click(trim) { it is TextView && it.text == trim.getString(R.string.transcription_trim_save) }
        await { trim.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(trim).resultCode)
        assertTrue("the trimmed MIDI is written", File(trim.filesDir, "transcribe/${trim.jobId}/song.trimmed.mid").length() > 0)
    }

    /** Job 3: a start moved later, into the first note, is a trim: saving writes the trimmed MIDI. */
    @Test
    fun aStartMovedIntoTheFirstNoteIsSavedAsATrim() = withBackend {
        val result = openResult(midiFile((60..75).toList()))
        click(result) { it is TextView && it.text == result.getString(R.string.transcription_trim) }
        val trim = Robolectric.buildActivity(TranscriptionTrimActivity::class.java, shadowOf(result).nextStartedActivity).setup().get()
        click(trim) { it.contentDescription == trim.getString(R.string.transcription_trim_start_later) }
        click(trim) { it is TextView && it.text == trim.getString(R.string.transcription_trim_save) }
        await { trim.isFinishing.takeIf { it } }
        assertTrue("the trimmed MIDI is written", File(trim.filesDir, "transcribe/${trim.jobId}/song.trimmed.mid").length() > 0)
    }

    /** Job 6: a result's "Add to Songs" imports the chords heard, bar by bar, into the songbook and opens the sheet. */
    @Test
    fun addToSongsImportsTheChordsHeard() = withBackend {
        // Four bars of arpeggios: C, F, G and A minor.
        val result = openResult(midiFile(listOf(60, 64, 67, 72, 65, 69, 72, 77, 67, 71, 74, 79, 57, 60, 64, 69)))
        click(result) { it is TextView && it.text == result.getString(R.string.transcription_add_to_songs) }
        val open = shadowOf(result).nextStartedActivity
        assertEquals(SongSheetViewerActivity::class.java.name, open.component!!.className)
        val sheet = SongSheetService.getCollection(result).items.single { it.id == open.getIntExtra("sheet_id", -1) }
        assertEquals(listOf("C", "F", "G", "Am"), sheet.sections.flatMap { it.lines }.flatMap { it.segments }.map { it.displayName })
    }

    /** Job 7: "Try the demo" opens the bundled demo's result: its tune plays, its sheet is left for the full transcription. */
    @Test
    fun theDemoOpensItsResult() = withBackend {
        val transcribe = transcribeScreen()
        val demo = transcribe.getString(R.string.transcribe_demo)
        await { find(transcribe.window.decorView) { it.contentDescription?.startsWith(demo) == true } }.performClick()
        val screen = Robolectric.buildActivity(TranscriptionActivity::class.java, shadowOf(transcribe).nextStartedActivity).setup().get()
        await { screen.fallingNotes }
        assertEquals(listOf(64, 64, 65, 67, 67, 65, 64, 62, 60, 60, 62, 64, 64, 62, 62), screen.playSong!!.notes.map { it.pitch })
        find(screen.window.decorView) { it.contentDescription == screen.getString(R.string.transcription_play) }!!.performClick()
        assertTrue("the demo plays", screen.playing)
        click(screen) { it is TextView && it.text == screen.getString(R.string.transcription_sheet) }
        assertNotNull(find(screen.window.decorView) { it is TextView && it.text == screen.getString(R.string.transcription_sheet_locked) })
    }

    /** Job 8: a pasted YouTube link is submitted and its job ends failed (the backend downloads nothing); a link no source takes is refused. */
    @Test
    fun aLinkIsSubmittedAndAnOtherSiteRefused() = withBackend {
        val transcribe = transcribeScreen()
        val getNotes = transcribe.getString(R.string.transcribe_get_notes)
        transcribe.link.setText("https://vimeo.com/76979871")
        click(transcribe) { it is TextView && it.text == getNotes }
        assertEquals("refused", View.VISIBLE, transcribe.linkError.visibility)
        transcribe.link.setText("https://www.youtube.com/watch?v=abc")
        click(transcribe) { it is TextView && it.text == getNotes }
        assertEquals("taken", View.GONE, transcribe.linkError.visibility)
        val confirm = await { ShadowDialog.getLatestDialog()?.window?.decorView }
        find(confirm) { it is CheckBox }!!.performClick()
        find(confirm) { it is Button && it.text == getNotes }!!.performClick()
        val open = await { shadowOf(transcribe).nextStartedActivity }
        val screen = Robolectric.buildActivity(TranscriptionActivity::class.java, open).setup().get()
        val failed = screen.getString(R.string.transcription_failed_other)
        assertNotNull(await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); find(screen.body) { it is TextView && it.text == failed } })
    }

    /** Job 4: the start turns the share target on while a2m is on; a shared link is forwarded to the submit screen. */
    @Test
    fun shareTargetFollowsTheA2mFlag() {
        val menu = mainMenu()
        val app = RuntimeEnvironment.getApplication()
        TranscribeFeatures.updateShareActivityState(app)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, TranscribeShareActivity::class.java)))
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=abc")
        val target = Robolectric.buildActivity(TranscribeShareActivity::class.java, share).setup().get()
        assertTrue("the share target never stays open", target.isFinishing)
        val open = shadowOf(target).nextStartedActivity
        assertEquals(TranscribeActivity::class.java.name, open.component!!.className)
        assertEquals("https://www.youtube.com/watch?v=abc", open.getStringExtra("transcribe_link"))
        menu.finish()
    }

    /** Job 5: the credit store lists the billing stand-in's packs; a purchase answers unpaid. */
    @Test
    fun creditPacksAreOfferedButNotSoldByTheBillingStandIn() {
        val menu = mainMenu()
        val repo = TranscribeRepository(menu, TranscribeFeatures.getBaseUrl(menu))
        var packs: Result<*>? = null
        var bought: Result<*>? = null
        repo.billing.loadPacks { packs = it }
        for (i in 0 until 100) {
            idle()
            if (packs != null) break
            Thread.sleep(50)
        }
        val offered = (packs!!.getOrThrow() as List<*>).map { it as CreditPack }
        assertEquals("packs by size, the largest the best value", listOf(1, 5, 15), offered.map { it.songs })
        assertTrue(offered.last().bestValue)
        repo.billing.launchPurchaseFlow(menu, offered.last().sku, "user-1") { bought = it }
        for (i in 0 until 100) {
            idle()
            if (bought != null) break
            Thread.sleep(50)
        }
        assertTrue("no purchase is made", bought!!.isFailure)
    }

    /** A 16-bit mono WAV file at 22050 Hz: half a second of a sine tone per pitch. */
    private fun wavFile(pitches: List<Int>): ByteArray {
        val rate = 22050
        val pcm = ByteBuffer.allocate(pitches.size * rate).order(ByteOrder.LITTLE_ENDIAN)
        for (p in pitches) {
            val hz = 440.0 * 2.0.pow((p - 69) / 12.0)
            for (i in 0 until rate / 2) pcm.putShort((12000 * sin(2 * PI * hz * i / rate)).toInt().toShort())
        }
        val out = ByteBuffer.allocate(44 + pcm.capacity()).order(ByteOrder.LITTLE_ENDIAN)
        out.put("RIFF".toByteArray()).putInt(36 + pcm.capacity()).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm.capacity()).put(pcm.array())
        return out.array()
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
