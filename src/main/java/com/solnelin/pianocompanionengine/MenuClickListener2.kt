/*
 * Menu listener whose kind picks one of three actions on the activity it was given, casting that
 * activity to the type the action needs. It always returns false, so the click is not consumed and
 * normal menu handling still follows.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.solnelin.pianocompanionengine.scales.AddCustomScaleDialog
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity

class MenuClickListener2(private val activity: BaseActivity, private val kind: Int) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                (activity as ChordScalesActivity).detailsFragment.playCurrentScale()
            }
            1 -> {
                val mainActivity = activity as CircleOfFifthsActivity
                // When warnLiteVersion(2) returns true, the mode is left unchanged.
                if (!mainActivity.warnLiteVersion(2)) {
                    mainActivity.showingChords = !mainActivity.showingChords

                    val params = Bundle()
                    params.putBoolean("mode", mainActivity.showingChords)

                    Analytics.getInstance().logObjectEvent(params, this, "toggle_mode")

                    // Scale and chord details are shown alternately, and the circle view is frozen
                    // while chords are shown.
                    mainActivity.scaleDetailsContainer.visibility = if (mainActivity.showingChords) View.GONE else View.VISIBLE
                    mainActivity.chordDetailsContainer.visibility = if (mainActivity.showingChords) View.VISIBLE else View.GONE
                    mainActivity.circleView.setFrozen(mainActivity.showingChords)

                    mainActivity.invalidateOptionsMenu()
                    mainActivity.refreshDetails()
                }
            }
            else -> {
                Analytics.getInstance().logObjectScreen(this, "Menu.AddCustomScale")
                val ssacActivity = activity as ScaleLookupFragmentActivity
                // The dialog is stored on the activity, which also becomes its listener2, before
                // it is shown.
                ssacActivity.dialog = AddCustomScaleDialog(ssacActivity)
                ssacActivity.dialog!!.listener2 = ssacActivity
                ssacActivity.dialog!!.show()
            }
        }
        return false
    }
}
