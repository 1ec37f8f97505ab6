/*
 * Opens the badge dialog on click when the owner is enabled, otherwise calls onUpsell with
 * "badge"; both modes behave alike.
 */
package app.stage

import android.view.View

class BadgeClickListener(val owner: BadgeSettingsPanel, val mode: Int) : View.OnClickListener {
    override fun onClick(it: View?) = when (mode) {
        0 -> if (owner.enabled) owner.showBadgeDialog() else owner.onUpsell("badge")
        else -> if (owner.enabled) owner.showBadgeDialog() else owner.onUpsell("badge")
    }
}
