/*
 * Routes root and accidental selections from the picker into ChordsLookupFragmentActivity. A new
 * root refreshes the chord list, an accidental toggle marks details pending and refreshes the
 * inversion, and both switch chord playback to DontPlay.
 */
package com.solnelin.pianocompanionengine

import com.solnelin.pianocompanionengine.services.Semitone

class ChordsLookupListener(val activity: ChordsLookupFragmentActivity) :
    RootSelectionCallback {
    override fun onSemitoneSelected(selectedSemitone: Semitone?) {
        // A cleared selection leaves the current root and list unchanged.
        if (selectedSemitone == null) {
            return
        }
        activity.selectedRoot = selectedSemitone
        activity.refreshChords()
        activity.setPlayChordMode(ChordsLookupFragmentActivity.PlayChordMode.DontPlay)
    }

    override fun onAccidentalToggled(sharp: Boolean) {
        // The sharp argument is not read, so both directions take the same path.
        activity.detailsPending = true
        activity.setPlayChordMode(ChordsLookupFragmentActivity.PlayChordMode.DontPlay)
        activity.refreshDetailsInversion()
    }
}
