/*
 * Handles taps on one preset row: APPLY loads the preset's settings into the activity and scrolls
 * to the checked chip, while any other kind deletes every saved preset with that name. Deletion
 * loads, filters and saves under a lock on MetronomePrefs, then refreshes the list and logs how
 * many presets remain.
 */
package app.metronome.ui

import android.os.Bundle
import android.view.View
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.services.MetronomePreset
import com.solnelin.pianocompanionengine.services.MetronomePrefs

class PresetClickListener(val activity: MetronomeActivity, val preset: MetronomePreset, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            APPLY -> {
                val a = activity
                val p = preset
                // Replaces the whole current settings object with the preset's values.
                a.settings = p.toSettings()
                a.applySettings()
                a.scrollToChecked()
                Analytics.getInstance().logObjectEvent(MetronomeActivity.toBundle(a.settings), a, "metronome_preset_applied")
            }
            // delete
            else -> {
                val a = activity
                val p = preset
                val remaining = MetronomePrefs.let { prefs ->
                    synchronized(prefs) {
                        val all = prefs.loadPresets()
                        // Matches names exactly, in the same letter case, whereas the save
                        // dialog's default naming ignores case.
                        all.removeAll { it.name == p.name }
                        prefs.savePresets(all)
                        all
                    }
                }
                // Runs after the lock is released, so the list is rebuilt from the saved state.
                a.refreshPresets()
                Analytics.getInstance().logObjectEvent(Bundle().apply {
                    putInt("count", remaining.size)
                }, a, "metronome_preset_deleted")
            }
        }
    }

    companion object {
        const val APPLY: Int = 0
    }
}
