/*
 * Handles confirm and cancel from the transpose dialog on the chords lookup activity. On confirm,
 * a chosen semitone becomes the transpose root and the inversion details are refreshed. On cancel,
 * the details2 panel is shown again if a semitone was chosen.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import com.solnelin.pianochords.R
import app.chords.ui.TransposeCallback
import app.chords.ui.TransposeListener

class ChordsLookupCallbacks(private val activity: ChordsLookupFragmentActivity) :
    TransposeListener, TransposeCallback {

    override fun onCancel() {
        // Both handlers assume the dialog exists; if transposeDialog is null, the !! operator
        // throws.
        if (activity.transposeDialog!!.selectedSemitone != null) {
            activity.findViewById<View>(R.id.details2).visibility = View.VISIBLE
        }
    }

    override fun onConfirm() {
        if (activity.transposeDialog!!.selectedSemitone != null) {
            activity.transposeRoot = activity.transposeDialog!!.selectedSemitone
            activity.refreshDetailsInversion()
        } else {
            // A confirm with no semitone hides the panel, but only when the details2 fragment
            // exists and the panel is currently visible.
            if (activity.details2Fragment != null && activity.findViewById<View>(R.id.details2).visibility == View.VISIBLE) {
                activity.findViewById<View>(R.id.details2).visibility = View.GONE
            }
        }
    }
}
