/*
 * Shows a row of featured scales as chips. Tapping one draws the scale on the piano, shows its
 * name and note spelling through the base demo fragment, plays it as an arpeggio and records the
 * choice. The scales are resolved once in buildLayout, and each chip index indexes directly into
 * that resolved list.
 */
package app.lesson

import android.util.Log
import android.widget.LinearLayout
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import onboarding.ChordRepository
import onboarding.OnboardingDemoFragment

/**
 * Scales demo: the user picks a scale from a chip row, sees it on the piano
 * and hears it played.
 */
class OnboardingScalesFragment : OnboardingDemoFragment() {

    override val screenIndex = 21
    override val screenName = "demo_scales"
    override val titleRes = ResourceIdTable.scalesDemoTitle
    override val subtitleRes = ResourceIdTable.scalesDemoSubtitle
    override val bodyRes = ResourceIdTable.scalesDemoBody

    override fun buildLayout(container: LinearLayout) {
        val library = scaleService
        val featuredIds = ChordRepository.scaleIds()
        // Ids that resolve to no scale are dropped, so chip positions follow the resolved list
        // rather than featuredIds.
        val scales = featuredIds.mapNotNull { ChordRepository.findScale(library, it.toInt()) }
        val chipSelector = addChipGroup(
            container,
            scales.map { ScaleService.scaleChipLabel(it) }
        ) { idx ->
            showScale(scales[idx], playSound = true)
            // The group id is used when the scale has no name.
            recordSelection(scales[idx].getName() ?: scales[idx].groupId.toString())
        }
        // With no scales, the chip row is empty and nothing is preselected or shown.
        if (scales.isNotEmpty()) {
            chipSelector.check(chipSelector.getChildAt(0).id)
            // The first scale is shown silently after layout, unless the fragment has been
            // detached by then.
            piano.post { if (isAdded) showScale(scales[0], playSound = false) }
        }
    }

    private fun showScale(scale: Scale, playSound: Boolean) {
        // A piano failure is only logged, and the name and notes are still shown below.
        try {
            piano.refreshKeys()
            piano.setSavedChord(scale)
        } catch (t: Throwable) {
            Log.w("OnboardingScalesDemo", "ShowScale failed: ${t.message}")
        }
        // The notes are spelled using the user's parallel notation setting.
        showResult(
            formatHtml(ScaleService.scaleDisplayName(scale)),
            scaleService.formatAccidentals(
                scale,
                AppSettings.getInstance().getParallelNotation()
            )
        )
        // Only chip taps pass playSound = true. Nothing plays if the notifier is null, and
        // playback errors are logged and ignored.
        if (playSound) {
            try {
                AppContainer.getInstance().notifier?.playArpeggio(scale.semitoneValues)
            } catch (t: Throwable) {
                Log.w("OnboardingScalesDemo", "play failed: ${t.message}")
            }
        }
    }
}
