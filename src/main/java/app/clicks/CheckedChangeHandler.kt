package app.clicks

import android.widget.CompoundButton
import com.solnelin.pianocompanionengine.SettingsData
import com.solnelin.pianocompanionengine.scales.FilterSettingDetails
import com.google.android.material.button.MaterialButton

class CheckedChangeHandler(
    val target: Any,
    val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // kind decides how target is cast; a kind that does not match the target throws
        // ClassCastException.
        // Kinds 0 (another version's flashcard deck option) and 3 (Material's chip-group
        // internals), constructed nowhere, were dropped.
        when (kind) {
            1 -> {
                val item = target as SettingsData
                item.startValue = isChecked
                item.action?.invoke(isChecked)
            }
            2 -> {
                val item = target as FilterSettingDetails
                item.setting!!.show = isChecked
            }
            else -> {
                // Any kind other than 1 and 2 is treated as a MaterialButton whose enabled state
                // follows the check.
                val go = target as MaterialButton
                go.setEnabled(isChecked)
            }
        }
    }
}
