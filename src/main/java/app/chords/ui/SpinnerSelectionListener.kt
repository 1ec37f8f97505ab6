/*
 * Reloads the dialog's list through PatternsDialog.populateList whenever a spinner item is
 * selected, whatever the mode. Clearing the selection does nothing.
 */
package app.chords.ui

import android.view.View
import android.widget.AdapterView

class SpinnerSelectionListener(val owner: PatternsDialog, val mode: Int)
    : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (mode) {
            0 -> {
                owner.populateList()
            }
            else -> {
                owner.populateList()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        when (mode) {
            0 -> {

            }
        }
    }
}
