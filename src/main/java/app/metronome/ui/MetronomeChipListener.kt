/*
 * Turns a chip selection in one of three chip groups into a settings change: cross rhythm, beats
 * per bar, or subdivision for any other kind. Each chip id is its group's base constant plus the
 * value it stands for, so the value comes back by subtraction. Callbacks fired while the activity
 * is refreshing its own UI, or with nothing checked, are ignored. A locked value shows an upsell
 * and redraws the UI so the chip snaps back to the stored setting.
 */
package app.metronome.ui

import android.view.View
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.google.android.material.chip.ChipGroup

class MetronomeChipListener(val activity: MetronomeActivity, val kind: Int) : ChipGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        when (kind) {
            KIND_CROSS -> if (!activity.updatingUi && checkedId != View.NO_ID) {
                // E.g. a checked id of CROSS_ID_BASE + 3 gives a cross rhythm of 3.
                val n = checkedId - CROSS_ID_BASE
                // Cross rhythms of 2 or more need the unlock; smaller values pass freely.
                if (n >= 2 && !activity.unlocked) { activity.showUpsell("cross"); activity.updateUi() }
                else {
                    activity.settings = activity.settings.copy(crossRhythm = n)
                    activity.applySettings()
                    activity.logSettingChange(n, "cross")
                }
            }
            KIND_BEATS -> if (!activity.updatingUi && checkedId != View.NO_ID) {
                val n = checkedId - BEATS_ID_BASE
                activity.settings = activity.settings.copy(beatsPerBar = n)
                activity.applySettings()
                activity.logSettingChange(activity.settings.beatsPerBar, "beats")
            }
            // subdivision
            else -> if (!activity.updatingUi && checkedId != View.NO_ID) {
                val n = checkedId - SUBDIVISION_ID_BASE
                // Only a subdivision of 1 or less is free.
                if (n > 1 && !activity.unlocked) { activity.showUpsell("subdivision"); activity.updateUi() }
                else {
                    activity.settings = activity.settings.copy(subdivision = n)
                    activity.applySettings()
                    activity.logSettingChange(n, "subdivision")
                }
            }
        }
    }

    companion object {
        const val KIND_CROSS: Int = 0
        const val KIND_BEATS: Int = 1

        private const val CROSS_ID_BASE = 12910592
        private const val BEATS_ID_BASE = 12451840
        private const val SUBDIVISION_ID_BASE = 11862016
    }
}
