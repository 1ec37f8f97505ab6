/*
 * Records that the quick-tools settings entry was chosen, with the app flavor, and then opens the
 * quick tools editor for "settings".
 */
package com.solnelin.pianocompanionengine

import androidx.appcompat.widget.QuickToolsEditor
import com.taldavia.nexus.NexusClient
import org.json.JSONObject

class SettingsEntryTracker(
    private val activity: SettingsActivity,
) : Runnable {
    override fun run() {
        val payload = HashMap(mapOf("entry" to "quick_tools"))
        // The flavor is "lite" when access is limited and "full" otherwise.
        payload["flavor"] = if (AppSettings.instance.limitedAccess) "lite" else "full"
        // Any exception from tracking is swallowed so that the editor still opens; if the first
        // tracker throws, the Analytics call is skipped.
        try {
            NexusClient.track("settings_entry_selected", payload, null)
            Analytics.getInstance().logEvent("settings_entry_selected", payload)
        } catch (e: Exception) {
        }
        JSONObject(payload as Map<*, *>).toString()
        val callback = QuickToolsCallback()
        QuickToolsEditor(activity, callback).show("settings")
    }
}
