/*
 * Fills in accessibility node info for a host view so services treat it as a switch whose state
 * comes from a separate SwitchCompat.
 */
package app.stage

import accessibility.NodeInfoWrapper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import compat.ViewAccessibilityDelegate

/** Announces the view as a switch that mirrors [toggle]'s checked state. */
class SwitchAccessibilityDelegate(
    private val locked: Boolean,
    private val toggle: SwitchCompat,
) : ViewAccessibilityDelegate() {

    override fun onInitializeNodeInfo(host: View, info: NodeInfoWrapper) {
        // The default delegate fills in the node first, so the class name, checkable flag and
        // checked state set below overwrite its values.
        defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo)
        info.setClassName("android.widget.Switch")
        // A locked switch still reports its checked state but is not marked as checkable.
        info.setCheckable(!locked)
        info.setChecked(toggle.isChecked)
    }
}
