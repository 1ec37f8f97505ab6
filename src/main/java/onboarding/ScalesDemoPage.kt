/*
 * Demo screen that lets the user pick a scale and then see, read and hear it. populateControls
 * loads each id in ChordSymbols.chordIds through the scale service and transposes it. It builds
 * one chip per scale that loaded, then preselects the first chip and shows that scale. showScale
 * is the shared path for both chip taps and that first display: it lights the keys, shows an HTML
 * description with formatted note names, and optionally plays the notes. Failures while lighting
 * keys or playing are logged, not rethrown.
 */
package onboarding

import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import app.onboarding.ChordSymbols
import app.onboarding.OnboardingFeatureDemo
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone

class ScalesDemoPage : OnboardingFeatureDemo() {

    override val titleRes = R.string.onboarding_fd_scales_h1
    override val subtitleRes = R.string.onboarding_fd_scales_sub
    override val whereRes = R.string.onboarding_fd_scales_where
    override val screenIndex = 21
    override val screenName = "demo_scales"

    override fun populateControls(container: LinearLayout) {
        // Every scale is shown rooted on C, spelled with sharps; scales that fail to load are skipped
        val scales = ChordSymbols.chordIds.mapNotNull { id ->
            val scaleService = AppContainer.scaleService
            try {
                // A null result from getScaleById drops the id through mapNotNull, just as a
                // thrown error does.
                scaleService.getScaleById(id)?.let { scale ->
                    val semitone = Semitone.resolveSemitone(0, Accidental.Sharp)
                    // If resolveSemitone returns null, `!!` throws, and the catch below turns that
                    // into a skipped scale.
                    ScaleService.transposeScale(scale, semitone!!)
                }
            } catch (e: Throwable) {
                null
            }
        }
        val labels = scales.map { JsonUtil.getScaleDisplayName(it) }
        // Chip positions match the filtered `scales` list, not chordIds, because labels are built
        // from the scales that loaded.
        val group = addChipGroup(container, labels) { idx -> showScale(scales[idx], play = true) }
        if (scales.isNotEmpty()) {
            // This is guarded by isNotEmpty because with no chips getChildAt(0) returns null and
            // reading its id would throw.
            group.check(group.getChildAt(0).id)
            // post defers the first display to the piano view's message queue, so it runs after
            // the current work on the main thread.
            piano.post { showScale(scales[0], play = true) }
        }
    }

    fun showScale(scale: Scale, play: Boolean) {
        try {
            piano.resetKeyStates()
            piano.setChordFromSource(scale)
        } catch (e: Throwable) {
            android.util.Log.e("OnboardingScalesDemo", "ShowScale failed: ${e.message}", e)
        }
        // A null description becomes an empty string, so the description area ends up blank
        // instead of failing.
        val description = JsonUtil.describeScale(scale) ?: ""
        val notes = ScaleService.formatScaleNotes(AppSettings.getInstance().parallelNotation, scale)
        showResult(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY), notes)
        if (play) {
            try {
                // When notifier is null, nothing plays and no error is logged.
                AppContainer.notifier?.play(scale.noteValues, 4, true)
            } catch (e: Throwable) {
                android.util.Log.e("OnboardingScalesDemo", "play failed: ${e.message}", e)
            }
        }
    }
}
