package com.solnelin.pianocompanionengine.scales

import android.view.View
import android.widget.Toast
import com.solnelin.pianochords.R

/**
 * Kind 0 opens the root popup (showRootPopup). Any other kind only shows the "chord added" toast.
 */
class LookupClickListener(val activity:ScaleLookupFragmentActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(kind){
            0 -> {
                activity.showRootPopup()
            }
            else -> {
                Toast.makeText(activity, R.string.chord_added, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
