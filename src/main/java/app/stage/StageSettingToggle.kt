package app.stage

import app.core.StageBadge

/**
 * One settings-panel toggle's `onCheckedChange`, keyed by [kind]: 0 autosave,
 * 1 forwards to [BadgeSettingsPanel.onSound], 2 watermark, anything else the badge.
 */
internal class StageSettingToggle(val owner: BadgeSettingsPanel, val kind: Int) :
    (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Every branch casts value to Boolean, so a non-Boolean value throws ClassCastException
        // instead of writing a preference.
        when (kind) {
            0 -> {
                val on = value as Boolean
                owner.prefs.edit().putBoolean("autosave_takes", on).apply()
                owner.log("stage_setting", "name" to "autosave", "on" to on.toString())
            }
            // This branch writes no preference and logs nothing here.
            1 -> owner.onSound(value as Boolean)
            2 -> {
                val on = value as Boolean
                owner.prefs.edit().putBoolean("watermark_on", on).apply()
                owner.log("stage_setting", "name" to "watermark", "on" to on.toString())
            }
            else -> {
                val on = value as Boolean
                owner.prefs.edit().putBoolean("badge_on", on).apply()
                owner.log("stage_setting", "name" to "badge", "on" to on.toString())
                // Turning the badge on with neither stored text nor a stored image
                // opens the badge dialog.
                if (on && StageBadge.loadText(owner.activity).isBlank()
                    && StageBadge.loadBitmap(owner.activity) == null
                ) {
                    owner.showBadgeDialog()
                }
                // Runs for both on and off, after showBadgeDialog when that was called.
                owner.refreshPreview()
            }
        }
    }
}
