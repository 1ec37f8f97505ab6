/*
 * Shows or hides the transposed details panel when the transpose dialog is confirmed or cancelled.
 * It reads the choice from the activity's auxiliaryController, which must already be assigned when
 * the dialog fires.
 */
package com.solnelin.pianocompanionengine.scales

import android.view.View
import app.chords.ui.TransposeCallback
import app.chords.ui.TransposeListener
import com.solnelin.pianochords.R

class ScaleDetailsVisibilityCallback(val activity: ScaleLookupFragmentActivity) : TransposeCallback, TransposeListener {
    override fun onCancel() {
        with (activity) {
            auxiliaryController!!.let {
                if (it.selectedSemitone != null) {
                    findViewById<View>(R.id.details2).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onConfirm() {
        with (activity) {
            auxiliaryController!!.let {
                // With no semitone picked, transposeRoot keeps its old value, and the panel is
                // hidden only if transposing was already shown.
                if (it.selectedSemitone == null) {
                    if (isTransposeShown) {
                        findViewById<View>(R.id.details2).visibility = View.GONE
                    }
                    return
                }
                transposeRoot = it.selectedSemitone
                findViewById<View>(R.id.details2).visibility = View.VISIBLE
                updateTransposedDetails(false)
            }
        }
    }
}
