/*
 * Passes each new checked state to onChange, and every mode branch makes the same call.
 */
package app.stage

import android.widget.CompoundButton

class CheckedChangeListener(val mode: Int, val onChange: (Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when(mode) {
            0 -> this.onChange.invoke(isChecked)
            else -> this.onChange.invoke(isChecked)
        }
    }
}
