/*
 * Reacts to a new choice in the chord lookup inversion spinner. It stores the chosen position on
 * the activity, pulls it back to 0 when the lite-version check objects, and then reloads the
 * chords, the shown chord without playing it, the inversion details and the synced inversion, in
 * that order.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.AdapterView
import com.solnelin.pianocompanionengine.services.ScaleCatalog

class ChordsLookupSpinnerListener(val activity: ChordsLookupFragmentActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        when {
            // When the query parses as a slash chord and the position matches the inversion
            // already stored, nothing is reloaded.
            ScaleCatalog.parseSlashChord(activity.searchQuery) != null && position == activity.inversion -> return
            else -> {
                activity.inversion = position
                when {
                    // Any position above 0 calls warnLiteVersion(1). When it returns true, the
                    // inversion and the spinner go back to 0, and the reload below still runs with
                    // 0.
                    position > 0 && activity.warnLiteVersion(1) -> {
                        activity.inversion = 0
                        activity.inversionSpinner!!.setSelection(activity.inversion)
                    }
                }
                activity.loadChords()
                activity.refreshChord(ChordsLookupFragmentActivity.PlayChordMode.DontPlay)
                activity.refreshDetailsInversion()
                activity.syncInversion()
            }
        }
    }

    /**
     * Clearing the selection leaves the current inversion as it is.
     */
    override fun onNothingSelected(arg0: AdapterView<*>) {
    }
}
