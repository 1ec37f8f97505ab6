package scales

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.PaidStore
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity
import com.solnelin.pianocompanionengine.scales.CustomScaleFingeringActivity
import com.solnelin.pianocompanionengine.scales.LookupDetailsAdapter
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.startFromLauncher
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
import org.robolectric.annotation.Config

/** Scales: each job reached the way the app reaches it, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ScalesJobsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private var home: Intent? = null

    @Before
    fun startTheApp() {
        home = startFromLauncher()
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return a
    }

    private fun openScales(feature: Feature2): ScaleLookupFragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val menu = start(MainMenuLiteActivity::class.java, home!!)
        FeatureLauncher.launch(menu, feature, "home")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ScaleLookupFragmentActivity::class.java.name, next.component!!.className)
        return start(ScaleLookupFragmentActivity::class.java, next)
    }

    /** Job 1 and 7: the home tile opens scale lookup; a scale's fingering row opens the shared fingerings. */
    @Test
    fun scaleDetailsFingeringRowOpensSharedFingerings() {
        val app = RuntimeEnvironment.getApplication()
        val scales = openScales(Feature2.SCALES)
        val details = scales.detailsFragment!!
        val scale = details.scale ?: com.solnelin.pianocompanionengine.AppContainer.instance.scaleService.getScaleById(1)
        assertNotNull("a scale is shown", scale)
        details.showScaleDetails(scale, true)
        idle()
        val adapter = details.listView!!.adapter as LookupDetailsAdapter
        val row = (0 until adapter.count).firstOrNull { adapter.getItemViewType(it) == 24 }
        assertNotNull("the scale's details have a fingering row", row)
        val view = adapter.getView(row!!, null, FrameLayout(scales))
        val button = view.findViewById<View>(R.id.primary_button)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(button.performClick())
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CustomScaleFingeringActivity::class.java.name, next.component!!.className)
        assertEquals(details.scale!!.key, next.getIntExtra("scale_id", -1))
        val fingerings = start(CustomScaleFingeringActivity::class.java, next)
        assertFalse(fingerings.isFinishing)
    }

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
        assertTrue("the custom-scale dialog is shown", dialog is com.solnelin.pianocompanionengine.scales.AddCustomScaleDialog && dialog.isShowing)
    }

    /** Job 4: the practice menu item opens the practice panel; its start button opens the practice screen. */
    @Test
    fun practicePanelStartsPractice() {
        val app = RuntimeEnvironment.getApplication()
        val scales = openScales(Feature2.SCALES)
        com.solnelin.pianocompanionengine.scales.ScaleLookupMenuItemClickListener(scales, 3).onMenuItemClick(org.robolectric.fakes.RoboMenuItem())
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        val startButton = views(dialog.window!!.decorView).first { it.tag == "scale_practice_start" }
        startButton.performClick()
        idle()
        assertNotNull("the practice screen opens", shadowOf(app).nextStartedActivity)
    }

    /** Job 5: the details' "chords" row: the chords of the scale, a pro part (the lite app shows the paywall). */
    private fun pressScaleChordsRow(): Intent {
        val scales = openScales(Feature2.SCALES)
        val details = scales.detailsFragment!!
        details.showScaleDetails(details.scale ?: com.solnelin.pianocompanionengine.AppContainer.instance.scaleService.getScaleById(1), true)
        val adapter = details.listView!!.adapter as LookupDetailsAdapter
        val row = (0 until adapter.count).first { adapter.getItemViewType(it) == 8 }
        adapter.getView(row, null, FrameLayout(scales)).performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun scaleChordsRowShowsThePaywallUnpaid() {
        assertEquals(com.solnelin.pianocompanionengine.PurchaseActivity2::class.java.name, pressScaleChordsRow().component!!.className)
    }

    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun scaleChordsRowOpensScaleChords() {
        val next = pressScaleChordsRow()
        assertEquals(com.solnelin.pianocompanionengine.ScaleChordsActivity::class.java.name, next.component!!.className)
        val chords = start(com.solnelin.pianocompanionengine.ScaleChordsActivity::class.java, next)
        assertFalse(chords.isFinishing)
    }

    /** Job 1: the filter menu item opens the scale filter dialog. */
    @Test
    fun filterOpensTheFilterDialog() {
        val scales = openScales(Feature2.SCALES)
        com.solnelin.pianocompanionengine.scales.ScaleLookupMenuItemClickListener(scales, 5).onMenuItemClick(org.robolectric.fakes.RoboMenuItem())
        idle()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is com.solnelin.pianocompanionengine.scales.ScaleFilterDialog)
    }

    /** Job 2: on the by-keys tab, keys pressed on the piano give the scales that hold them. */
    @Test
    fun pianoKeysFindScales() {
        val scales = openScales(Feature2.SCALES)
        scales.onTypeSelected(1)
        idle()
        val piano = scales.pianoView!!
        for (note in intArrayOf(0, 4, 7)) piano.onKeyPressed(1, com.solnelin.pianocompanionengine.services.Semitone(note))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val found = scales.reverseListFragment!!.scales
        assertNotNull(found)
        assertTrue("scales hold C E G", found!!.isNotEmpty())
        assertTrue(found.any { it.name == "Major" || it.name == "Ionian" })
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
        builder.track.RemoveAll()
        for (name in arrayOf("D", "G", "A", "Bm")) builder.track.addItem(chords.parseChord(name)!!, 4)
        builder.findViewById<View>(R.id.btnSelectedScale).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(com.solnelin.pianocompanionengine.scales.DetectedScalesActivity::class.java.name, next.component!!.className)
        val detected = start(com.solnelin.pianocompanionengine.scales.DetectedScalesActivity::class.java, next)
        val list = detected.findViewById<android.widget.ListView>(R.id.detectedScales)
        assertTrue("scales hold D G A Bm", list.adapter.count > 0)
        val best = detected.fragment!!.notes[0] as com.solnelin.pianocompanionengine.services.WeightedScale
        assertEquals(1f, best.weight, 0f)
        assertTrue(list.performItemClick(list.adapter.getView(0, null, list), 0, 0))
        assertTrue(detected.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(detected).resultCode)
        shadowOf(builder).receiveResult(next, Activity.RESULT_OK, shadowOf(detected).resultIntent)
        idle()
        assertEquals(best.scale.key, builder.track.getScaleId())
        assertEquals(best.scale.root.value % 12, builder.track.getScaleSemitone().value % 12)
    }
}
