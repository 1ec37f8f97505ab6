/*
 * Handles clicks by switching on kind and casting owner and extra to the types that kind expects,
 * with position passed on as the index. The secondary constructors fix kind 5 for chip picks, 1
 * for about-section app entries and 3 for scale-practice panels; kinds 0, 2 and 4 come only
 * through the primary constructor. If kind and the passed objects don't match, the cast throws
 * ClassCastException when the click happens, not when the handler is built.
 */
package app.clicks

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import app.about.AboutSection
import app.core.ClickFeedback
import app.util2.FeatureScreens
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppEntry
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.scales.ScalePracticePanel
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorAdapter
import com.google.android.material.chip.Chip
import java.net.URLEncoder

class ClickHandler(
    val position: Int,
    val kind: Int,
    val owner: Any,
    val extra: Any,
) : View.OnClickListener {
    /**
     * No branch matches kind 5, so it falls to else, which checks the chip and then calls onPick
     * with the position.
     */
    constructor(chip: Chip, onPick: (Int) -> Unit, position: Int) : this(position, 5, chip, onPick)

    constructor(section: AboutSection, app: AppEntry, position: Int) : this(position, 1, section, app)

    constructor(changed: (Int) -> Unit, position: Int, panel: ScalePracticePanel) : this(position, 3, changed, panel)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = owner as FlashcardPreSessionActivity
                val chips = extra as List<Chip>
                // The index is stored before updateChips runs, so that call already sees the new
                // selection.
                activity.selectedIndex = position
                activity.updateChips(chips)
            }
            1 -> {
                val section = owner as AboutSection
                val app = extra as AppEntry
                val params = Bundle().apply {
                    putString("app", app.key)
                    putInt("position", position)
                    putString("platform", "android")
                    putString("campaign", "pianocompanion-my-apps")
                }
                val activity = section.hostActivity as BaseActivity
                Analytics.getInstance().logObjectEvent(params, activity, "other_apps_item_clicked")
                val campaign = "pianocompanion-my-apps"
                val pkg = app.playPackage
                // The referrer holds '=' and '&', so it is URL-encoded; otherwise its parts would
                // become separate query parameters of the store URL.
                val ref = URLEncoder.encode("utm_source=pianocompanion&utm_medium=my_apps&utm_campaign=$campaign", "UTF-8")
                val marketUrl = "market://details?id=$pkg&referrer=$ref"
                val googleUrl = "https://play.google.com/store/apps/details?id=$pkg&referrer=${URLEncoder.encode("utm_source=pianocompanion&utm_medium=my_apps&utm_campaign=$campaign", "UTF-8")}"
                // Try the store app first, then the web page, stopping at the first that opens.
                listOf(marketUrl to "market", googleUrl to "web").firstOrNull { (url, via) ->
                    val ok = section.tryOpenUri(Uri.parse(url))
                    // Every attempt is logged, whether it opened or not. So if the store app
                    // fails, a failed event is followed by the web attempt's event.
                    Analytics.getInstance().logObjectEvent(
                        Bundle().apply {
                            putString("app", app.key)
                            putString("via", via)
                            putString("result", if (ok) "ok" else "failed")
                            putString("campaign", campaign)
                        },
                        activity,
                        "other_apps_store_opened",
                    )
                    // Returning ok makes firstOrNull stop at the first URL that opened. If both
                    // fail, it returns null, which is ignored, and only the two failed events
                    // remain.
                    ok
                }
            }
            2 -> {
                val activity = owner as Activity
                val featureKey = extra as String
                Analytics.getInstance().logObjectEvent(androidx.activity.b_2.j("feature_key", featureKey), activity, "chords_soft_gate_tap")
                UiHelper.lastTimestamp = SystemClock.elapsedRealtime()
                FeatureScreens.openPurchase(position, activity, featureKey, "chords_soft_bar")
            }
            3 -> {
                val changed = owner as (Int) -> Unit
                val panel = extra as ScalePracticePanel
                // The callback gets the new position before refresh(true), so the panel is redrawn
                // after the change.
                changed(position)
                panel.refresh(true)
            }
            4 -> SongSheetEditorAdapter.SectionHolder.handleSectionOverflow(owner as SongSheetEditorAdapter, position, extra as SongSheetEditorAdapter.SectionHolder, view)
            else -> {
                val chip = owner as Chip
                val onPick = extra as (Int) -> Unit
                // Feedback runs for the tapped view before the chip is checked and onPick is told
                // the position.
                ClickFeedback.perform(view)
                chip.setChecked(true)
                onPick(position)
            }
        }
    }
}
