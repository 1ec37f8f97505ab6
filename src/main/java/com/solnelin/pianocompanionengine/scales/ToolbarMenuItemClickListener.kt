/*
 * Handles one toolbar item on two screens: on the scale lookup it closes the activity, and on the
 * progressions screen it toggles voted-only filtering.
 */
package com.solnelin.pianocompanionengine.scales

import android.view.MenuItem
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.sequencer.TaldaviaProgressionsActivity

/**
 * The action is set only by the public constructors: 0 for ScaleLookupFragmentActivity, 1 for
 * TaldaviaProgressionsActivity. The cast in onMenuItemClick depends on this pairing.
 */
class ToolbarMenuItemClickListener private constructor(val item: MenuItem, val activity: BaseActivity, val action: Int) : MenuItem.OnMenuItemClickListener {

    constructor(item: MenuItem, activity: ScaleLookupFragmentActivity) : this(item, activity, 0) {

    }

    constructor(activity: TaldaviaProgressionsActivity, item: MenuItem) : this(item, activity, 1) {

    }

    override fun onMenuItemClick(otherItem: MenuItem): Boolean {
        when (action) {
            // Closing returns false, so the click is not reported as consumed.
            0 -> this@ToolbarMenuItemClickListener.activity.finish()
            else ->  {
                with (activity as TaldaviaProgressionsActivity) {
                    // Flips the filter, swaps the icon to a heart when only voted entries show and
                    // back otherwise, then reloads the list.
                    showOnlyVoted = !showOnlyVoted
                    // The icon goes on the stored item, not on the otherItem passed to this call.
                    item.icon = if (showOnlyVoted) {
                        IconFactory.heartIcon(iconSize(), IconFactory.whiteColor)
                    } else {
                        IconFactory.activityIcon(iconSize(), IconFactory.whiteColor)
                    }
                    loadProgressions()
                    return true
                }
            }
        }
        return false
    }


}
