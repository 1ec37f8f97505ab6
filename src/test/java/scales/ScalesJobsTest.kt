/*
 * Walks the scale features from a launcher start. These include scale lookup, the rows of the
 * details pane, shared fingerings on a local backend, the practice panel, paywalls, the by-keys
 * search, the progression builder's scale picker and own scales. Each test opens
 * MainMenuLiteActivity with the intent that startFromLauncher returned, then reaches the next
 * screen through FeatureLauncher and the started intent Robolectric records. Activity results are
 * handed over by hand with receiveResult. Tests run with the PaidStore shadow expect the paid
 * screens; the others expect PurchaseActivity2.
 */
package scales

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.PaidStore
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.scales.CustomScaleFingeringActivity
import com.solnelin.pianocompanionengine.scales.LookupDetailsAdapter
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.scales.ScaleLookupMenuItemClickListener
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.ServiceLocator
import com.solnelin.pianocompanionengine.startFromLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path

/** Scales: each job reached the way the app reaches it, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ScalesJobsTest {
    /**
     * Runs every task that is due on the main looper now. Delayed tasks stay queued, which is why
     * some steps call idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Set before each test; openScales and the builder test reuse it as the home menu's intent.
     */
    private var home: Intent? = null

    @Before
    fun startTheApp() {
        home = startFromLauncher()
    }

    /**
     * setup() carries the activity through create, start, resume and visible. The looper is then
     * drained so its first posted tasks have run before the caller checks it.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return a
    }

    private fun openScales(feature: Feature2): ScaleLookupFragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val menu = start(MainMenuLiteActivity::class.java, home!!)
        FeatureLauncher.launch(menu, feature, "home")
        // The intent is read back from the application shadow, so the scales screen is built from
        // exactly what the menu sent, extras included.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ScaleLookupFragmentActivity::class.java.name, next.component!!.className)
        return start(ScaleLookupFragmentActivity::class.java, next)
    }

    /** The root popup, then the scale's row in the list, as a user picks a scale; the details pane shows it. */
    private fun pickScale(scales: ScaleLookupFragmentActivity, root: Semitone, name: String) {
        scales.showRootPopup()
        // Moves the looper clock 200 ms ahead so that delayed work from showing the popup runs
        // before a root is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        scales.rootPopup!!.onRootSelected(root)
        idle()
        val list = scales.listFragment!!.listView
        // Finds the row by scale name. first() throws if the root's list lacks that name, which
        // fails the test.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Scale).name == name }
        // getView builds a fresh row view just for the click, since list rows are not laid out in
        // the test.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        idle()
        // Compares root and name as one string, so E and Major must give "E Major".
        assertEquals("${root.name} $name", scales.detailsFragment!!.scale!!.let { it.root.name + " " + it.name })
    }

    private fun detailsRow(scales: ScaleLookupFragmentActivity, type: Int): View {
        val adapter = scales.detailsFragment!!.listView!!.adapter as LookupDetailsAdapter
        // Rows are told apart by view type number, and the first row of the given type is used.
        val row = (0 until adapter.count).first { adapter.getItemViewType(it) == type }
        // A fresh FrameLayout serves as the parent, so the row inflates with layout params.
        return adapter.getView(row, null, FrameLayout(scales))
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        // Up to 200 rounds with 25 ms sleeps, about five seconds of wall time, for work that
        // finishes on other threads, such as calls to the local backend.
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("waited for $what")
    }

    /** Runs [job] with the app's backend at the stand-in server, which keeps its files in the folder given. */
    private fun withBackend(job: (data: Path, base: String) -> Unit) {
        // Each call gets its own empty temporary folder, so stored fingerings never carry over
        // between tests.
        val data = Files.createTempDirectory("backend")
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        val server = backend.BackendServer.start(data, 0)
        val base = "http://localhost:" + server.address.port
        // The app takes its backend base from this system property. The finally block stops the
        // server and clears the property even when the job fails.
        System.setProperty("backend_base_url", base)
        try {
            job(data, base)
        } finally {
            server.stop(0)
            System.clearProperty("backend_base_url")
        }
    }

    /** E Major's left-hand fingering row opens the fingerings shared for it; returns the screen and the intent that opened it. */
    private fun openEMajorFingerings(scales: ScaleLookupFragmentActivity): Pair<CustomScaleFingeringActivity, Intent> {
        pickScale(scales, Semitone.E, "Major")
        detailsRow(scales, 24).findViewById<View>(R.id.primary_button).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CustomScaleFingeringActivity::class.java.name, next.component!!.className)
        // The launched intent must carry scale id 268, the same id the upload test posts, so both
        // refer to one scale.
        assertEquals(268, next.getIntExtra("scale_id", -1))
        val fingerings = start(CustomScaleFingeringActivity::class.java, next)
        // Waits until the list's adapter is set, since the fingerings arrive asynchronously.
        idleUntil("the shared fingerings") { fingerings.findViewById<ListView>(R.id.fingeringList).adapter != null }
        return fingerings to next
    }

    /** Job 1 and 7: a scale's fingering row lists the fingerings other users shared for it; a tap on one's star votes for it. */
    @Test
    fun scaleDetailsFingeringRowListsSharedFingeringsToVoteOn() = withBackend { data, base ->
        val upload = URL("$base/api/v1/fingering").openConnection() as HttpURLConnection
        upload.requestMethod = "POST"
        upload.doOutput = true
        upload.outputStream.write("{\"deviceId\":\"another-user\",\"leftHand\":\"5 4 3 2 1 3 2 1\",\"rightHand\":\"1 2 3 1 2 3 4 1\",\"scaleId\":268,\"semitone\":4}".toByteArray())
        // HTTP 200 confirms the backend stored the fingering before the app reads it.
        assertEquals(200, upload.responseCode)
        val scales = openScales(Feature2.SCALES)
        val (fingerings, next) = openEMajorFingerings(scales)
        val list = fingerings.findViewById<ListView>(R.id.fingeringList)
        assertEquals("the shared fingering, then the editor", 2, list.adapter.count)
        // The star click finishes the fingering screen with a result.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.userFavourite).performClick()
        assertTrue(fingerings.isFinishing)
        // Robolectric does not deliver that result by itself, so it is handed to the scales screen
        // here, which then sends the vote.
        shadowOf(scales).receiveResult(next, shadowOf(fingerings).resultCode, shadowOf(fingerings).resultIntent)
        val me = ServiceLocator.deviceId.toString()
        // The vote shows up as this device's id inside the backend's fingerings.json. The file is
        // polled because the write happens asynchronously.
        idleUntil("the vote") { Files.readString(data.resolve("fingerings.json")).contains(me) }
    }

    /** Job 7: a fingering typed for E Major (its marks drawn as it is typed) is uploaded, becomes the details' fingering and the practice panel's. */
    @Test
    fun typedFingeringIsUploaded() = withBackend { data, _ ->
        val scales = openScales(Feature2.SCALES)
        val (fingerings, next) = openEMajorFingerings(scales)
        val list = fingerings.findViewById<ListView>(R.id.fingeringList)
        // The editor is the adapter's last row, after any shared fingerings.
        val editor = list.adapter.getView(list.adapter.count - 1, null, list)
        editor.findViewById<EditText>(R.id.fingering_l_et).setText("5 4 3 2 1 3 2 1")
        editor.findViewById<EditText>(R.id.fingering_r_et).setText("1 2 3 1 2 3 4 1")
        editor.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(fingerings.isFinishing)
        // As in the vote test, the result must reach the scales screen by hand before any upload
        // happens.
        shadowOf(scales).receiveResult(next, shadowOf(fingerings).resultCode, shadowOf(fingerings).resultIntent)
        // leftFingering is set only once the upload's outcome has been applied to the details
        // pane.
        idleUntil("the upload") { scales.detailsFragment!!.leftFingering != null }
        val stored = Files.readString(data.resolve("fingerings.json"))
        // The stored record carries the typed left hand and the same semitone value the upload
        // test posts for E Major.
        assertTrue(stored, stored.contains("\"leftHand\":\"5 4 3 2 1 3 2 1\"") && stored.contains("\"semitone\":4"))
        // The typed right-hand string is split into eight digits in the same order.
        assertEquals(listOf(1, 2, 3, 1, 2, 3, 4, 1), scales.detailsFragment!!.rightFingering!!.toList())
        // Uses the same listener and index as practicePanelStartsPractice to open the practice
        // panel.
        ScaleLookupMenuItemClickListener(scales, 3).onMenuItemClick(RoboMenuItem())
        idle()
        val panel = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        // The panel's hand line joins the right-hand label and the digits with three spaces.
        assertTrue(panel.toString(), panel.contains(scales.getString(R.string.practice_hands_right) + "   1 2 3 1 2 3 4 1"))
    }

    /**
     * Collects the view and all its descendants depth-first, each parent before its children.
     */
    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        out.add(v)
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    /** Job 3: the home tile NEW_SCALE opens scale lookup with the custom-scale dialog. */
    @Test
    fun newScaleTileShowsTheCustomScaleDialog() {
        openScales(Feature2.NEW_SCALE)
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // The dialog must be both the custom-scale type and showing; a dismissed one fails.
        assertTrue("the custom-scale dialog is shown", dialog is com.solnelin.pianocompanionengine.scales.AddCustomScaleDialog && dialog.isShowing)
    }

    /** Job 4: the practice menu item opens the practice panel; E Minor Pentatonic, right hand, one octave up from E4 asks for E4 G4 A4 B4 D5 E5. */
    @Test
    fun practicePanelStartsPractice() {
        val app = RuntimeEnvironment.getApplication()
        val scales = openScales(Feature2.SCALES)
        pickScale(scales, Semitone.E, "Minor Pentatonic")
        ScaleLookupMenuItemClickListener(scales, 3).onMenuItemClick(RoboMenuItem())
        idle()
        val panel = views(ShadowDialog.getLatestDialog().window!!.decorView)
        // Each chip is matched by its exact text, including the arrow and the two spaces before
        // the up label. A change in the chip text breaks the lookup.
        for (chip in listOf(scales.getString(R.string.practice_hands_right), "1", "E4", "\u2191  " + scales.getString(R.string.up)))
            panel.first { it is TextView && it.text.toString() == chip }.performClick()
        // The start button is found by its tag, not by its text.
        panel.first { it.tag == "scale_practice_start" }.performClick()
        idle()
        // Only created, started and resumed, not made visible, so the practice window is never
        // attached.
        val practice = Robolectric.buildActivity(PracticeActivity::class.java, shadowOf(app).nextStartedActivity).create().start().resume().get()
        idle()
        // E4 is MIDI 64, and the pentatonic steps 3, 2, 2, 3, 2 give 67, 69, 71, 74 and 76.
        assertEquals(listOf(64, 67, 69, 71, 74, 76), practice.engine!!.groups.map { it.pitches.single() })
    }

    /** Job 5: the details' "chords" row: the chords of the scale, a pro part (the lite app shows the paywall). */
    private fun pressScaleChordsRow(): Intent {
        val scales = openScales(Feature2.SCALES)
        val details = scales.detailsFragment!!
        // Shows the current scale, or scale id 1 when none is picked, so the pane has rows.
        details.showScaleDetails(details.scale ?: com.solnelin.pianocompanionengine.AppContainer.instance.scaleService.getScaleById(1), true)
        val adapter = details.listView!!.adapter as LookupDetailsAdapter
        // The first row of view type 8 is the chords row that gets clicked.
        val row = (0 until adapter.count).first { adapter.getItemViewType(it) == 8 }
        adapter.getView(row, null, FrameLayout(scales)).performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun scaleChordsRowShowsThePaywallUnpaid() {
        // Without PaidStore, the chords row leads to the purchase screen.
        assertEquals(com.solnelin.pianocompanionengine.PurchaseActivity2::class.java.name, pressScaleChordsRow().component!!.className)
    }

    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun scaleChordsRowOpensScaleChords() {
        // With PaidStore installed as a shadow, the same click opens the scale chords screen.
        val next = pressScaleChordsRow()
        assertEquals(com.solnelin.pianocompanionengine.ScaleChordsActivity::class.java.name, next.component!!.className)
        val chords = start(com.solnelin.pianocompanionengine.ScaleChordsActivity::class.java, next)
        // The chords screen stays open, so it accepted the intent instead of finishing at once.
        assertFalse(chords.isFinishing)
    }

    /** Job 1: the details' favourite switch takes the scale shown off the favourites, and no other. */
    @Test
    fun unfavouritingRemovesThatScale() {
        val scales = openScales(Feature2.SCALES)
        pickScale(scales, Semitone.A, "Harmonic Minor")
        // The list is read once and checked after each toggle, so these checks only work if the
        // same list object changes in place.
        val favourites = AppContainer.instance.chordBuilder.getFavoriteScales()
        val toggle = detailsRow(scales, 7).findViewById<CompoundButton>(R.id.toggle)
        // Favourite it (unless it already is), then un-favourite it.
        if (!toggle.isChecked) toggle.performClick()
        assertTrue(favourites.any { it.name == "Harmonic Minor" })
        toggle.performClick()
        assertFalse(favourites.any { it.name == "Harmonic Minor" })
        // Two entries starting with "Chromatic (harmonic)" must remain, so unfavouriting removes
        // only the scale shown, not every name that shares a prefix.
        assertEquals(2, favourites.count { it.name.startsWith("Chromatic (harmonic)") })
    }

    /** Job 1: the filter menu item opens the scale filter dialog. */
    @Test
    fun filterOpensTheFilterDialog() {
        val scales = openScales(Feature2.SCALES)
        // Index 5 of the click listener is the filter item, and the newest dialog must be the
        // filter dialog.
        com.solnelin.pianocompanionengine.scales.ScaleLookupMenuItemClickListener(scales, 5).onMenuItemClick(org.robolectric.fakes.RoboMenuItem())
        idle()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is com.solnelin.pianocompanionengine.scales.ScaleFilterDialog)
    }

    private fun pressKeysByKeysTab(keys: List<Pair<Int, Semitone>>): ScaleLookupFragmentActivity {
        val scales = openScales(Feature2.SCALES)
        // Switches the lookup to the type selected by 1, the tab the piano keys are pressed on.
        scales.onTypeSelected(1)
        idle()
        // Each pair is an octave and a semitone on the on-screen piano.
        for ((octave, key) in keys) scales.pianoView!!.onKeyPressed(octave, key)
        // Two seconds of looper time let delayed work triggered by the key presses run before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        return scales
    }

    /** Job 2, its gate: the lite app takes two keys; a third opens the paywall. */
    @Test
    fun aThirdKeyShowsThePaywallUnpaid() {
        // The third key is the one that leads to the purchase screen.
        pressKeysByKeysTab(listOf(1 to Semitone.C, 1 to Semitone.E, 1 to Semitone.G))
        assertEquals(com.solnelin.pianocompanionengine.PurchaseActivity2::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /** Job 2: on the by-keys tab, keys pressed on the piano (E G B and the D above) give the scales that hold them. */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun pianoKeysFindScales() {
        // D in octave 2 lies above the other three keys, in octave 1.
        val scales = pressKeysByKeysTab(listOf(1 to Semitone.E, 1 to Semitone.G, 1 to Semitone.B, 2 to Semitone.D))
        val found = scales.reverseListFragment!!.scales!!.map { it.root.name + " " + it.name }
        assertTrue(found.toString(), found.contains("E Pentatonic Minor") && found.contains("G Major"))
    }

    /** Job 6: the progression builder's scale button shows the scales that hold its chords; the one picked becomes the track's scale. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun builderScaleButtonPicksADetectedScale() {
        val app = RuntimeEnvironment.getApplication()
        val menu = start(MainMenuLiteActivity::class.java, home!!)
        FeatureLauncher.launch(menu, Feature2.PROGRESSION_BUILDER, "home")
        val builder = start(com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity::class.java, shadowOf(app).nextStartedActivity)
        val chords = com.solnelin.pianocompanionengine.AppContainer.instance.chordFilter
        // Empties the track first, so only the four chords added here decide which scales are
        // detected.
        builder.track.RemoveAll()
        for (name in arrayOf("D", "G", "A", "Bm")) builder.track.addItem(chords.parseChord(name)!!, 4)
        builder.findViewById<View>(R.id.btnSelectedScale).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(com.solnelin.pianocompanionengine.scales.DetectedScalesActivity::class.java.name, next.component!!.className)
        val detected = start(com.solnelin.pianocompanionengine.scales.DetectedScalesActivity::class.java, next)
        val list = detected.findViewById<android.widget.ListView>(R.id.detectedScales)
        assertTrue("scales hold D G A Bm", list.adapter.count > 0)
        val best = detected.fragment!!.notes[0] as com.solnelin.pianocompanionengine.services.WeightedScale
        // The top entry's weight must equal 1 exactly, with no tolerance.
        assertEquals(1f, best.weight, 0f)
        assertTrue(list.performItemClick(list.adapter.getView(0, null, list), 0, 0))
        // Picking a row finishes the detected-scales screen with RESULT_OK.
        assertTrue(detected.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(detected).resultCode)
        // Hands the picked result back to the builder, which then sets the track's scale.
        shadowOf(builder).receiveResult(next, Activity.RESULT_OK, shadowOf(detected).resultIntent)
        idle()
        assertEquals(best.scale.key, builder.track.getScaleId())
        // Roots are compared modulo 12, so the same pitch class in another octave matches: 14 and
        // 2 both give 2.
        assertEquals(best.scale.root.value % 12, builder.track.getScaleSemitone().value % 12)
    }

    // ---- The details pane's chords of a scale, and an own scale's edit button ----

    private fun paneRow(pane: android.widget.ListView, type: Int): View? {
        // Returns null when no row of that type exists, unlike detailsRow, which throws.
        val i = (0 until pane.adapter.count).firstOrNull { pane.adapter.getItemViewType(it) == type } ?: return null
        val v = pane.adapter.getView(i, null, pane)
        // Measured 1080 px wide with unbounded height, then laid out at its measured height, so
        // child views such as the recycler view get positions and can be clicked.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v.layout(0, 0, 1080, v.measuredHeight)
        idle()
        return v
    }

    /** The scale's chords row lists the chords of a group; a tapped chord plays. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun scaleChordsRowPlaysAChord() {
        // A spinner reports a selection once laid out, as on a device (not at once when it is set).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            val details = openScales(Feature2.SCALES).detailsFragment!!
            val chords = paneRow(details.listView!!, 10) as com.solnelin.pianocompanionengine.ChordGroupPickerView
            // Installs a player that records what is played; the finally block removes it and
            // clears the property even when an assertion fails.
            val player = com.solnelin.pianocompanionengine.ChordJobsTest.HeardPlayer.install()
            chords.recyclerView.getChildAt(0).findViewById<View>(R.id.chords_view_item_root).performClick()
            val first = (chords.recyclerView.adapter as app.chords.ui.ChordsAdapter).items[0].chord!!
            // One click must play exactly the first listed chord, recorded as its note array in
            // string form.
            assertEquals(listOf(first.notes.contentToString()), player.heard)
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
            com.solnelin.pianocompanionengine.ChordJobsTest.HeardPlayer.uninstall()
        }
    }

    /** Makes an own scale from the home screen's New scale tile; returns the scales screen showing it. */
    private fun ownScale(): ScaleLookupFragmentActivity {
        val scales = openScales(Feature2.NEW_SCALE)
        val create = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        create.findViewById<android.widget.EditText>(R.id.name_edit_tv).setText("Mine")
        // A five-degree formula; the edit test below expects it back unchanged in the dialog.
        create.findViewById<android.widget.EditText>(R.id.formula_edit_tv).setText("1 2 3b 5 6")
        create.findViewById<View>(R.id.btnSave).performClick()
        idle()
        return scales
    }

    /** Editing an own scale is a pro part: unpaid, the scale dialog's save shows the paywall. */
    @Test
    fun ownScaleEditShowsThePaywallUnpaid() {
        val details = ownScale().detailsFragment!!
        paneRow(details.listView!!, 4)!!.findViewById<com.solnelin.pianocompanionengine.scales.CustomScaleOptionsRowView>(R.id.scaleOptionsRow).editButton.performClick()
        idle()
        // The same button the edit test uses to save opens the purchase screen when unpaid.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.resIdL).performClick()
        assertEquals(com.solnelin.pianocompanionengine.PurchaseActivity2::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /** An own scale's header has the edit button: the scale dialog changes its notes, then deletes it. */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun ownScaleIsEditedAndDeleted() {
        val scales = ownScale()
        val details = scales.detailsFragment!!
        val own = details.scale!!
        assertEquals("Mine", own.name)
        val edit = paneRow(details.listView!!, 4)!!.findViewById<com.solnelin.pianocompanionengine.scales.CustomScaleOptionsRowView>(R.id.scaleOptionsRow)
        assertEquals(View.VISIBLE, edit.visibility)
        edit.editButton.performClick()
        idle()
        var dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val notes = dialog.findViewById<android.widget.EditText>(R.id.resIdT2)
        // The edit dialog opens with the formula as it was typed at creation.
        assertEquals("1 2 3b 5 6", notes.text.toString())
        // Fewer than three notes typed: after the 5-second wait the dialog asks for a scale.
        notes.setText("1 2")
        // Real time passes here, then idleUntil runs the looper until the toast asking for a scale
        // appears.
        Thread.sleep(5000)
        idleUntil("the wait") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == details.getString(R.string.please_input_scale) }
        notes.setText("1 2 3 4 5 6 7")
        dialog.findViewById<View>(R.id.resIdL).performClick()
        idle()
        assertEquals("Mine", details.scale!!.name)
        // Seven degrees become the offsets 0, 2, 4, 5, 7, 9 and 11 from the root, plus 12 for the
        // octave at the end, while the stored scale keeps seven notes.
        assertEquals(listOf(0, 2, 4, 5, 7, 9, 11, 12), details.scale!!.noteValues.map { it - details.scale!!.root.value })
        assertEquals(7, com.solnelin.pianocompanionengine.AppContainer.instance.scaleService.getScaleById(own.key)!!.notes.size)
        // Searched so that it is the only row, opened, then deleted: nothing of it stays shown.
        val menu = scales.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        val search = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == scales.getString(R.string.search) }
        (search.actionView as androidx.appcompat.widget.SearchView).setQuery("Mine", false)
        val list = scales.listFragment!!.listView
        // The search must leave only the own scale, so the click below opens it.
        assertEquals(1, list.adapter.count)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        idle()
        paneRow(details.listView!!, 4)!!.findViewById<com.solnelin.pianocompanionengine.scales.CustomScaleOptionsRowView>(R.id.scaleOptionsRow).editButton.performClick()
        idle()
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // The edit dialog's resIdC button deletes the scale.
        dialog.findViewById<View>(R.id.resIdC).performClick()
        idle()
        assertTrue(com.solnelin.pianocompanionengine.AppContainer.instance.scaleService.allScales!!.none { it.key == own.key })
        // After deletion the list is empty, yet still shown, and the details pane is hidden.
        assertTrue(list.isShown && list.adapter.isEmpty && !scales.findViewById<View>(R.id.details).isShown)
    }
}
