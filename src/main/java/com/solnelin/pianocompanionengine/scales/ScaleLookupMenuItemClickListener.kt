/*
 * Dispatches the scale lookup toolbar clicks to the owning activity, which holds all the state
 * they read and change: the piano view, the details and list fragments, and the info view.
 * Transpose builds the dialog whose result later flows back through
 * ScaleDetailsVisibilityCallback. The two filter actions attach a ScaleLookupDismissListener so
 * the matching list refreshes once the dialog closes. Only the transpose action reports the click
 * as consumed; every other branch returns false.
 */
package com.solnelin.pianocompanionengine.scales

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import app.chords.ui.TransposeDialogFragment2
import app.tasks.SwitchableCallback
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord
import dialogs.ChordDialog

// Handles the scale lookup toolbar items; the action selects which item was clicked.
class ScaleLookupMenuItemClickListener(val activity: ScaleLookupFragmentActivity, val action: Int) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        with (activity) {
            when (action) {
                0 -> {
                    Analytics.getInstance().logObjectScreen(this, "Transpose")
                    if (!warnLiteVersion(2)) {
                        val args = Bundle()
                        args.putBoolean("withEmptyRoot", true)
                        args.putInt("prevRoot", 1)
                        // Stored on the activity before showing, because the callbacks read
                        // selectedSemitone from auxiliaryController. Two separate
                        // ScaleDetailsVisibilityCallback instances serve as the callback and the
                        // listener.
                        auxiliaryController =
                            TransposeDialogFragment2().apply {
                                callback = ScaleDetailsVisibilityCallback(this@ScaleLookupMenuItemClickListener.activity)
                                listener = ScaleDetailsVisibilityCallback(this@ScaleLookupMenuItemClickListener.activity)
                                state = SwitchableCallback(6)
                                this.arguments = args
                            }
                        auxiliaryController!!.show(supportFragmentManager, "dialog")
                    }
                    // Returned even when the lite-version warning blocks the dialog.
                    return true
                }
                1 -> {
                    // At least two notes are needed. The first entry of formulaWithOctaves becomes
                    // the chord root and the whole list becomes its formula, so for [0, 4, 7] the
                    // root is 0 and the formula is {0, 4, 7}.
                    if (pianoView!!.formulaWithOctaves.size >= 2) {
                        val chord = LibraryChord()
                        chord.root = pianoView!!.formulaWithOctaves[0]
                        chord.formula = pianoView!!.formulaWithOctaves.toIntArray()
                        chord.isHasScale = true
                        val dialog = ChordDialog(this, 0)
                        dialog.chord = chord
                        dialog.listener = LookupClickListener(this@ScaleLookupMenuItemClickListener.activity, 1)
                        dialog.show()
                    }
                    return false
                }
                2 -> {
                    detailsFragment!!.playCurrentScale()
                    return false
                }
                3 -> {
                    loadDetailsScaleState()
                    return false
                }
                4 -> {
                    // Setting forcedOctave, scrollKeyIndex and baseOctaveStart to -1 and emptying
                    // both formula lists clears the keyboard; then the reverse list, details and
                    // info view return to their empty state.
                    pianoView!!.forcedOctave = -1
                    pianoView!!.scrollKeyIndex = -1
                    pianoView!!.baseOctaveStart = -1
                    pianoView!!.setFormulaLists(ArrayList(), ArrayList())
                    pianoView!!.resetKeyStates()
                    updateReverseList(false)
                    detailsFragment!!.showScaleDetails(null, false)
                    infoView!!.visibility = View.VISIBLE
                    return false
                }
                5 -> {
                    // Dismiss action 0 makes closing this filter dialog call updateReverseList.
                    ScaleFilterDialog(activity).apply {
                        setOnDismissListener(
                            ScaleLookupDismissListener(
                                this@ScaleLookupMenuItemClickListener.activity,
                                0
                            )
                        )
                    }.show()
                    return false
                }
                6 -> {
                    // Leaving needs a reverse scale; with none, a toast asks the user to touch a
                    // piano key first.
                    if (reverseScale != null) finish() else Toast.makeText(
                        this@ScaleLookupMenuItemClickListener.activity,
                        R.string.touch_piano_key_to_start_filtering,
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
                7 -> {
                    loadDetailsScaleState()
                    return false
                }
                else -> {
                    // Dismiss action 1 makes closing this filter dialog call refreshScaleList
                    // instead.
                    ScaleFilterDialog(activity).apply {
                        setOnDismissListener(
                            ScaleLookupDismissListener(
                                this@ScaleLookupMenuItemClickListener.activity,
                                1
                            )
                        )
                    }.show()
                }
            }
            return false
        }
    }
}
