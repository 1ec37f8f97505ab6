/*
 * Handles the metronome screen's buttons, chosen by an action code: BPM nudges of one, saving the
 * current settings as a named preset, and a start/stop toggle for any other code. Preset saving is
 * gated first on unlock and then on a cap of 20 saved presets. When both pass, it opens a dialog
 * prefilled with a default name, and DialogActionListener2 with code 6 handles its save button.
 * Starting hands the activity's current settings to the engine before start(), so the playback
 * thread reads them from its first chunk.
 */
package app.metronome.ui

import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import app.tasks2.DialogActionListener2
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.services.MetronomePrefs

class MetronomeButtonListener(private val activity: MetronomeActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            MINUS -> activity.setBpm(activity.settings.bpm - 1, false)
            PLUS -> activity.setBpm(activity.settings.bpm + 1, false)
            SAVE_PRESET -> {
                val a = activity
                // Locked users get the upsell and never see the naming dialog.
                if (!a.unlocked) {
                    a.showUpsell("presets")
                } else if (MetronomePrefs.loadPresets().size >= MAX_PRESETS) {
                    Toast.makeText(a, a.getString(R.string.metronome_presets_full, MAX_PRESETS), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    val field = AppCompatEditText(a).apply {
                        setSingleLine()
                        setHint(R.string.metronome_preset_name)
                    }
                    val s = a.settings
                    val presets = MetronomePrefs.loadPresets()
                    // First of "<bpm> BPM", "<bpm> BPM 2", "<bpm> BPM 3", ... that no saved preset uses yet
                    val name = generateSequence(0) { it + 1 }
                        .map { if (it == 0) "${s.bpm} BPM" else "${s.bpm} BPM ${it + 1}" }
                        .first { candidate -> presets.none { it.name.equals(candidate, ignoreCase = true) } }
                    // Selecting everything lets the user type straight over the suggestion, e.g.
                    // "120 BPM 2" when "120 BPM" (in any letter case) is already taken.
                    field.setText(name)
                    field.selectAll()
                    // 20 dp in pixels, e.g. 40 px at density 2.0; the top padding is half of that
                    // and the bottom none.
                    val pad = (20 * a.resources.displayMetrics.density).toInt()
                    val wrap = LinearLayout(a).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(pad, pad / 2, pad, 0)
                        addView(field)
                    }
                    AlertDialog.Builder(a)
                        .setTitle(R.string.metronome_preset_save)
                        .setView(wrap)
                        .setPositiveButton(R.string.save, DialogActionListener2(6, field, a))
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
            // start / stop
            else -> {
                val a = activity
                if (a.engine.playing) {
                    a.stopMetronome()
                } else {
                    val s = a.settings
                    // The engine's setter stores a normalized copy; assigning before start() means
                    // the first chunk already uses these values.
                    a.engine.settings = s
                    a.startTime = System.currentTimeMillis()
                    a.engine.start()
                    // Keeps the display awake while the metronome runs.
                    a.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    a.updateUi()
                    // Logs the settings the engine now plays with.
                    Analytics.getInstance().logObjectEvent(MetronomeActivity.toBundle(a.settings), a, "metronome_start")
                }
            }
        }
    }

    companion object {
        const val SAVE_PRESET: Int = 0
        const val MINUS: Int = 1
        const val PLUS: Int = 2

        private const val MAX_PRESETS: Int = 20
    }
}
