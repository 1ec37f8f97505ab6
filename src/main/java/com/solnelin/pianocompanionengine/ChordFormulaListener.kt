/*
 * Passes each formula selection straight to the chords lookup activity's onFormulaChanged.
 */
package com.solnelin.pianocompanionengine

import java.util.ArrayList

class ChordFormulaListener(val activity: ChordsLookupFragmentActivity) : Marker {
    override fun onFormulaSelected(formula: ArrayList<Any?>) {
        activity.onFormulaChanged(formula)
    }
}
