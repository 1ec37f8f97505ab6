/*
 * Builds the dialog content in code each time show() runs: switch rows and action rows in a
 * vertical list inside a scroll view, shown in an AlertDialog with one close button. Switch
 * handlers write to prefs and report through [track]. Action rows that hand off to another screen
 * dismiss the dialog first.
 */
package app.fountain

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.solnelin.pianochords.R

/**
 * The stage settings: autosave of takes, the app's own sound, the watermark and the badge (Pro),
 * and shortcuts to the library, a MIDI file, the custom theme and the demo. Switches are stored in
 * [BadgeStore.prefs] at once; Pro switches ask [onUpsell] for free users and stay unchanged.
 */
class StageSettingsDialog(
    private val activity: Activity,
    private val pro: Boolean,
    private val onUpsell: (String) -> Unit,
    private val onLibrary: () -> Unit,
    private val pickBadgeImage: (done: () -> Unit) -> Unit,
    private val onCustomTheme: () -> Unit,
    private val track: (String, Array<out Pair<String, Any>>) -> Unit,
    private val soundOn: Boolean,
    private val onSound: (Boolean) -> Unit,
    private val onOpenFile: () -> Unit,
    private val onDemo: () -> Unit,
) {
    /**
     * Read once at construction. Every switch handler and the badge text editor write through this
     * same instance.
     */
    private val prefs = BadgeStore.prefs(activity)
    /**
     * Set by show(). Before that it is null, so close() does nothing.
     */
    private var dialog: AlertDialog? = null

    fun show() {
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        // At density 2.0 this is 40 px on each side.
        val pad = dp(20)
        list.setPadding(pad, dp(8), pad, dp(8))
        // Autosave counts as on when the key is missing. The handler always returns true, so the
        // switch keeps the user's choice.
        list.addView(switchRow(R.string.stage_autosave, prefs.getBoolean("autosave_takes", true)) { on ->
            prefs.edit().putBoolean("autosave_takes", on).apply()
            log("name" to "autosave", "on" to on.toString())
            true
        })
        // Nothing is stored here. The starting state comes from [soundOn] and changes go to
        // [onSound].
        list.addView(switchRow(R.string.stage_app_sound_on, soundOn) { on -> onSound(on); true })
        // For free users the watermark shows as on whatever is stored. Turning it off calls the
        // upsell and returns false, so switchRow turns it back on.
        list.addView(switchRow(R.string.stage_watermark, !pro || prefs.getBoolean("watermark_on", false)) { on ->
            if (!pro) {
                onUpsell("watermark")
                false
            } else {
                prefs.edit().putBoolean("watermark_on", on).apply()
                log("name" to "watermark", "on" to on.toString())
                true
            }
        })
        // For a free user the handler returns false after the upsell, so the switch flips back to
        // the state it showed.
        list.addView(switchRow(R.string.stage_badge, BadgeStore.isBadgeEnabled(activity)) { on ->
            if (!pro) {
                onUpsell("badge")
                false
            } else {
                prefs.edit().putBoolean("badge_on", on).apply()
                log("name" to "badge", "on" to on.toString())
                // A badge with neither text nor image asks for its text.
                if (on && BadgeStore.getBadgeText(activity).isBlank() && BadgeStore.loadBadgeBitmap(activity) == null) {
                    showBadgeText()
                }
                true
            }
        })
        // These rows check [pro] on each tap and keep this dialog open, unlike the four hand-off
        // rows below.
        list.addView(action(R.string.stage_badge_text) { if (pro) showBadgeText() else onUpsell("badge") })
        // The completion callback is empty, so nothing in this dialog refreshes after an image is
        // picked.
        list.addView(action(R.string.stage_badge_image) { if (pro) pickBadgeImage { } else onUpsell("badge") })
        list.addView(action(R.string.stage_custom_style) { close(); onCustomTheme() })
        list.addView(action(R.string.stage_manage_recordings) { close(); onLibrary() })
        list.addView(action(R.string.stage_open_file) { close(); onOpenFile() })
        list.addView(action(R.string.stage_play_demo) { close(); onDemo() })
        val scroll = ScrollView(activity)
        scroll.addView(list)
        // The positive button has no listener, so it only dismisses.
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.stage_settings)
            .setView(scroll)
            .setPositiveButton(R.string.close, null)
            .show()
        track("stage_settings_open", arrayOf("pro" to pro.toString()))
    }

    private fun close() {
        dialog?.dismiss()
    }

    private fun showBadgeText() {
        val input = EditText(activity)
        // The editor starts with the stored text. OK saves the trimmed text, which may be empty.
        // Cancel leaves prefs unchanged.
        input.setText(BadgeStore.getBadgeText(activity))
        input.setSingleLine()
        AlertDialog.Builder(activity)
            .setTitle(R.string.stage_badge_text)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                prefs.edit().putString("badge_text", input.text.toString().trim()).apply()
                // "on" is always "true" here, whatever text was saved.
                log("name" to "badge_text", "on" to "true")
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Every setting change goes out under the one event name "stage_setting", with the setting
     * named in its params.
     */
    private fun log(vararg params: Pair<String, Any>) = track("stage_setting", params)

    /** A switch row; [onChange] returns false to put the switch back. */
    private fun switchRow(label: Int, checked: Boolean, onChange: (Boolean) -> Boolean): SwitchMaterial {
        val row = SwitchMaterial(activity)
        row.setText(label)
        row.minHeight = dp(48)
        row.isChecked = checked
        // Setting isChecked below fires this listener again. The flag makes that second call skip
        // onChange, so there is no loop and no second upsell.
        var reverting = false
        row.setOnCheckedChangeListener { button, on ->
            if (!reverting && !onChange(on)) {
                // Example: a free user turns the badge switch on, onChange(true) returns false,
                // and the switch is set back to off.
                reverting = true
                button.isChecked = !on
                reverting = false
            }
        }
        return row
    }

    private fun action(label: Int, onClick: () -> Unit): TextView {
        val row = TextView(activity)
        row.setText(label)
        row.textSize = 16f
        row.minHeight = dp(48)
        row.gravity = android.view.Gravity.CENTER_VERTICAL
        row.setOnClickListener { onClick() }
        return row
    }

    /**
     * Rounds to the nearest pixel. At density 2.625, dp(48) is 48 × 2.625 + 0.5 = 126.5, which
     * truncates to 126.
     */
    private fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density + 0.5f).toInt()
}
