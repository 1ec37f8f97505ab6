/*
 * Routes one-argument callbacks from the stage screen to StageActivity. The constructor's kind
 * chooses the branch and fixes how the argument is cast. The branches cover relayout after a span
 * change, launching the two pickers, the upsell gate, toggling app sound, and theme selection.
 * Every branch works through the activity's own fields and helpers, so a kind paired with the
 * wrong argument type fails with ClassCastException.
 */
package app.stage

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import app.core.ThemeRepository
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.stage.StageActivity
import kotlin.jvm.internal.Lambda

/** Callbacks of the stage screen; [kind] picks which one runs. */
class StageCallback(
  private val activity: StageActivity,
  private val kind: Int,
) : Lambda<Unit>(1), (Any?) -> Unit {
  override fun invoke(p1: Any?) {
    when (kind) {
      0 -> {
        val span = (p1 as Number).toFloat()
        with(activity) {
          // spanScale is always updated, but margins are recomputed only once the bottom bar's
          // parent has a positive height, that is, after layout.
          spanScale = span
          (bottomBar.parent as? View)?.height?.takeIf { it > 0 }?.let { stageH ->
            (bottomBar.layoutParams as FrameLayout.LayoutParams).let { lp ->
              lp.bottomMargin = ((stageH - spanScale).toInt().coerceAtLeast(0)) + dp(4)
              bottomBar.layoutParams = lp
            }
            (badgeTapView.layoutParams as FrameLayout.LayoutParams).let { lp ->
              val h = 64f * stageH / 1920f
              // Sizes scale from a 1920 px reference height. With stageH 1920, h is 64, topMargin
              // is 360 - 32 = 328 and height is 128, never under 44 dp.
              lp.topMargin = (360f * stageH / 1920f - h * 0.5f).toInt()
              lp.height = (h * 2f).toInt().coerceAtLeast(dp(44))
              badgeTapView.layoutParams = lp
            }
            (hintView.layoutParams as FrameLayout.LayoutParams).let { lp ->
              lp.topMargin = (spanScale * 0.5f).toInt().coerceAtLeast(dp(120))
              hintView.layoutParams = lp
            }
          }
        }
        Unit
      }
      1 -> {
        // Kinds 1 and 3 store the passed action on the activity, as onCancel or onClose, before
        // launching their own launcher with the same MIME filter.
        val action = p1 as () -> Unit
        with(activity) {
          onCancel = action
          midiLauncher.launch("image/*")
        }
        Unit
      }
      2 -> {
        val reason = p1 as String
        with(activity) {
          logEvent("stage_upsell", "reason" to reason, "from" to "settings")
          BaseActivity.showProGate(4, this, "stage")
        }
        Unit
      }
      3 -> {
        val action = p1 as () -> Unit
        with(activity) {
          onClose = action
          themeLauncher.launch("image/*")
        }
        Unit
      }
      4 -> {
        val on = p1 as Boolean
        // Kind 4 acts only when the requested state differs from the current one, so repeating the
        // same value does nothing.
        if (on != activity.sound.active) {
          with(activity) {
            val snd = sound
            val wasOn = snd.active
            // Held sounds are released before sound is switched off; the new state is then
            // persisted, shown in a toast, logged and applied by refreshUi.
            if (wasOn) snd.releaseAll()
            snd.active = !wasOn
            prefs().edit().putBoolean("app_sound", sound.active).apply()
            Toast.makeText(
              this,
              if (sound.active) R.string.stage_app_sound_on else R.string.stage_app_sound_hint,
              Toast.LENGTH_SHORT,
            ).show()
            logEvent("stage_app_sound", "on" to if (sound.active) "1" else "0")
            refreshUi()
          }
        }
        Unit
      }
      else -> {
        val rec = p1 as ThemeRecord
        val activity = activity
        // Locked themes need pro; without it the upsell is logged and the gate shown, and the
        // theme is not applied.
        if (rec.theme.locked && !StageActivity.isPro()) {
          activity.logEvent("stage_upsell", "reason" to "theme", "theme" to rec.themeId)
          BaseActivity.showProGate(4, activity, "stage")
        } else {
          // Choosing custom while the custom theme is already applied reopens the theme sheet
          // instead of reapplying the theme.
          if (rec.themeId == "custom" && activity.stageTheme?.title == "custom") {
            activity.dismissOverlay()
            activity.showThemeSheet("strip")
          } else {
            // The id is saved, resolved into stageTheme and added to sessionThemes before logging,
            // because the log reads the resolved theme's flags.
            activity.getSharedPreferences("stage", android.content.Context.MODE_PRIVATE)
              .edit()
              .putString("theme", rec.themeId)
              .apply()
            activity.stageTheme = ThemeRepository.resolveTheme(activity, rec.themeId)
            activity.sessionThemes.add(rec.themeId)
            // The from field is strip only while an overlay view is showing.
            activity.logEvent(
              "stage_theme_select",
              "theme" to rec.themeId,
              "pro" to if (activity.stageTheme!!.locked) "1" else "0",
              "view" to if (activity.stageTheme!!.overlay.cameraView == QualitySwitchMap.TOP) "top" else "3d",
              "from" to if (activity.overlayView == null) "other" else "strip",
            )
            activity.refreshUi()
            // The overlay, if present, is told about the selection after refreshUi.
            activity.overlayView?.selectTheme(rec.themeId)
          }
        }
        Unit
      }
    }
  }
}
