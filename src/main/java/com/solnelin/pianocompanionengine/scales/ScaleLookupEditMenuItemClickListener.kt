/*
 * Drives the section-editing menu of the scale lookup screen. Action 0 enters size mode and
 * reveals save and cancel, action 1 saves the section order, and any other action restores it.
 * Saving and restoring both use section group 2 under the scale_details_sections key, then leave
 * size mode and hide both buttons.
 */
package com.solnelin.pianocompanionengine.scales

import android.view.Menu
import android.view.MenuItem
import com.solnelin.pianocompanionengine.SectionOrderManager

class ScaleLookupEditMenuItemClickListener(val activity: ScaleLookupFragmentActivity, val menu: Menu, val saveItem: MenuItem, val cancelItem: MenuItem, val action: Int) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        with(activity) {
            when (action) {
                0 -> {
                    setSizeMode(menu, true)
                    saveItem.isVisible = true
                    cancelItem.isVisible = true
                    return false
                }
                1 -> {
                    // When warnLiteVersion(2) returns true, nothing is saved, size mode stays on,
                    // and the click is reported as consumed.
                    if (!warnLiteVersion(2)) {
                        SectionOrderManager.getInstance().saveSections(2, "scale_details_sections")
                        setSizeMode(menu, false)
                        saveItem.isVisible = false
                        cancelItem.isVisible = false
                        return false
                    } else {
                        return true
                    }
                }
                else -> {
                    SectionOrderManager.getInstance().restoreSections(2, "scale_details_sections")
                    setSizeMode(menu, false)
                    saveItem.isVisible = false
                    cancelItem.isVisible = false
                    return false
                }
            }
        }
    }
}
