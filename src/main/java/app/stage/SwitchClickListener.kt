/*
 * Toggles the switch on click; when locked, it instead passes the view's resource entry name to
 * the panel's upsell and leaves the switch unchanged.
 */
package app.stage

import android.view.View
import androidx.appcompat.widget.SwitchCompat

class SwitchClickListener(
    val locked: Boolean,
    val panel: BadgeSettingsPanel,
    val viewId: Int,
    val sw: SwitchCompat,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (locked) {
            val name = panel.context.resources.getResourceEntryName(viewId)
            panel.onUpsell(name)
            return
        }
        sw.toggle()
    }
}
