/*
 * Serves as one menu click listener whose behaviour is picked by kind; owner and menuOrListener
 * are cast differently for each kind. Kind 0 needs a ChordPadsActivity and its Menu, kind 1 a
 * ChordScalesActivity and the clicked MenuItem, and kind 2 a CircleOfFifthsActivity and its
 * MenuItem. Any other kind needs menuOrListener to be a click listener, and the click is forwarded
 * to it. A mismatched pair throws ClassCastException at click time.
 */
package com.solnelin.pianocompanionengine

import android.view.Menu
import android.view.MenuItem
import com.solnelin.pianochords.R

/**
 * Multiplexed menu item listener. Dispatches on [kind].
 */
class CreatorSource(
    val kind: Int,
    val owner: Any?,
    val menuOrListener: Any?,
) : MenuItem.OnMenuItemClickListener {

    /**
     * Only kind 0 reports the click as consumed. Kinds 1 and 2 return false, and a delegated
     * listener decides for itself.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (kind) {
            // Toggle edit mode of the chord pads
            0 -> {
                val activity = owner as ChordPadsActivity
                activity.editMode = !activity.editMode
                val menu = menuOrListener as Menu
                // setIcon returns the same MenuItem, so editItem is the edit entry with its new
                // icon.
                val editItem = menu.findItem(R.id.edit).setIcon(
                    if (activity.editMode) IconFactory.checkIcon(activity.iconSize())
                    else IconFactory.editIcon(activity.iconSize())
                )
                editItem.title = activity.resources.getString(if (activity.editMode) R.string.ok else R.string.edit)
                val addItem = menu.findItem(R.id.add)
                // The add entry is shown only while edit mode is on.
                addItem.isVisible = activity.editMode
                activity.updateFragmentVisibility()
                true
            }

            // Toggle sorting, behind the pro gate
            1 -> {
                val activity = owner as ChordScalesActivity
                // showProGate returns true when it blocked the feature, so sorting flips only when
                // access is granted.
                if (!ProGate.showProGate(2, activity, null)) {
                    // The old value picks the icon: turning sorting on (sorted was false) shows
                    // the filled star, and turning it off shows the outline.
                    val sorted = activity.sortedMode
                    activity.sortedMode = !sorted
                    (menuOrListener as MenuItem).setIcon(
                        if (!sorted) IconFactory.starIcon(activity.iconSize())
                        else IconFactory.starOutlineIcon(activity.iconSize())
                    )
                    activity.refreshScales()
                }
                false
            }

            // Toggle resolving ambiguous names with sharps
            2 -> {
                val prefs = AppSettings.instance
                prefs.resolveAmbiguityWithSharp = !prefs.resolveAmbiguityWithSharp
                // Persists the new value so it outlives this screen.
                AppSettings.saveBoolean("resolve_ambiguity_with_sharp", prefs.resolveAmbiguityWithSharp)
                val activity = owner as CircleOfFifthsActivity
                (menuOrListener as MenuItem).icon = activity.getResolveWithAmbiguityIcon()
                val currentItem = activity.currentItem
                // Details are redrawn only when an item is selected, but the circle is refreshed
                // in every case.
                if (currentItem != null) {
                    activity.scaleDetails.showScaleDetails(currentItem, false)
                }
                activity.circleView.refreshScales()
                false
            }

            else -> (menuOrListener as MenuItem.OnMenuItemClickListener).onMenuItemClick(item)
        }
    }
}
