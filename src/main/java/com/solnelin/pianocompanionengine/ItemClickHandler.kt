/*
 * Click listener for a settings row. Kind 0 runs the item's action, any other kind runs its
 * secondary action, each with a null argument, and a missing action does nothing.
 */
package com.solnelin.pianocompanionengine

import android.view.View

class ItemClickHandler(val item: SettingsData, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            item.action?.invoke(null)
            return
        }
        item.secondaryAction?.invoke(null)
    }
}
