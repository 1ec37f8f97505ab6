/*
 * Opens the root popup on the chords lookup activity on click; type 0 and every other value call
 * the same method.
 */
package com.solnelin.pianocompanionengine

import android.view.View

class ChordsLookupClickListener(
    private val activity: ChordsLookupFragmentActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> activity.showRootPopup()
            else -> activity.showRootPopup()
        }
    }
}
