/*
 * Reacts to the root picker: a new root refreshes the scale list, and an accidental toggle
 * re-renders both details views.
 */
package com.solnelin.pianocompanionengine.scales

import com.solnelin.pianocompanionengine.RootSelectionCallback
import com.solnelin.pianocompanionengine.services.Semitone

class ScaleRootSelectionListener(val activity: ScaleLookupFragmentActivity) : RootSelectionCallback {
    override fun onSemitoneSelected(selectedRoot: Semitone) {
        with(activity) {
            this.selectedRoot = selectedRoot
            refreshScaleList()
        }
    }

    override fun onAccidentalToggled(isSharp: Boolean) {
        with(activity) {
            // Set before the two updates so they run with the flag already true.
            pendingDetailsShow = true
            updateListDetails(false)
            updateTransposedDetails(false)
        }
    }
}
