/*
 * Serves as the list and root-picker callback for the scale lookup screen, writing results into
 * the activity's fields and re-rendering the details or info.
 */
package com.solnelin.pianocompanionengine.scales

import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.RootSelectionCallback
import com.solnelin.pianocompanionengine.services.ListCallback
import com.solnelin.pianocompanionengine.services.Semitone

// Action 1 transposes the details scale; any other action refreshes the reverse lookup info.
public class ScaleLookupSelectionListener(val activity: ScaleLookupFragmentActivity, val action: Int) : ListCallback, RootSelectionCallback {

    override fun onResult(scales: ArrayList<*>?) {
        with (activity) {
            // The scales argument is not read; the selected scale comes from listFragment instead.
            selectedScale = listFragment!!.selectedScale
            var root = rootPopup?.selectedSemitone
            // Fall back to C when no root is chosen
            if (root == null) {
                root = Semitone.C
            }
            val transposed = ScaleService.transposeScale(selectedScale, root)
            detailsFragment!!.showScaleDetails(transposed, false)
        }
    }

    override fun onSemitoneSelected(semitone: Semitone?) {
        when (action) {
            1 -> {
                if (semitone != null) {
                    with (activity) {
                        selectedDetailsRoot = semitone
                        // portraitScale is replaced by its transposed copy, so the next pick
                        // transposes from the last result rather than the first. A null
                        // portraitScale only records the root.
                        portraitScale?.let {
                            val scale = ScaleService.transposeScale(it, semitone)
                            portraitScale = scale
                            detailsFragment!!.showScaleDetails(scale, false)
                        }
                    }
                }
            }
            else -> {
                with (activity) {
                    // Null is stored too, clearing the reverse root before the info is rebuilt
                    // from the current keys.
                    reverseSelectedRoot = semitone
                    updateInfo(pianoView!!.formula)
                }
            }
        }
    }

    override fun onAccidentalToggled(isSharp: Boolean) {
        when (action) {
            // Accidental changes are ignored for the details transpose.
            1 -> {
            }
            else -> {
                with (activity) {
                    updateInfo(pianoView!!.formula)
                }
            }
        }
    }

}
