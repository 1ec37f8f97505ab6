/*
 * Runnable for the settings Help entry. It logs a selection event tagged with a lite or full
 * flavor to both tracking clients, records the Help screen, and then opens the FAQ URL.
 */
package com.solnelin.pianocompanionengine

import com.taldavia.nexus.NexusClient
import launcher.ActivityLauncher
import org.json.JSONObject

class SettingsHelpTask(val settingsActivity: SettingsActivity) : Runnable {
    override fun run() {
        val payload = HashMap(mapOf("entry" to "help"))
        payload["flavor"] = if (AppSettings.instance.limitedAccess) "lite" else "full"
        // Exceptions from the two event calls are swallowed, so a tracking failure does not stop
        // the FAQ from opening.
        try {
            NexusClient.track("settings_entry_selected", payload, null)
            Analytics.getInstance().logEvent("settings_entry_selected", payload)
        } catch (e: Exception) {
        }
        JSONObject(payload as Map<*, *>).toString()
        Analytics.getInstance().logObjectScreen(settingsActivity, "Help")
        ActivityLauncher.openUrl(settingsActivity, ActivityLauncher.getFaqUrl(settingsActivity))
    }
}
