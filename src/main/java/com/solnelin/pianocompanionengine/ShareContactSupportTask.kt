/*
 * Logs a "settings_entry_selected" event with entry "contact_support" and a lite or full flavor to
 * both NexusClient and Analytics, then opens the feedback dialog. Exceptions from the logging and
 * from the dialog are caught separately, so neither step stops the other.
 */
package com.solnelin.pianocompanionengine

import com.taldavia.nexus.NexusClient
import org.json.JSONObject

class ShareContactSupportTask(val settingsActivity: SettingsActivity) : Runnable {
    override fun run() {
        val props: MutableMap<String, String> =
            HashMap<String, String>(mapOf("entry" to "contact_support"))
        // The flavor is "lite" when limitedAccess is set, and "full" otherwise.
        props.put("flavor", if (AppSettings.instance.limitedAccess) "lite" else "full")
        try {
            NexusClient.track("settings_entry_selected", props, null)
            Analytics.getInstance().logEvent("settings_entry_selected", props)
        } catch (ignored: Exception) {
        }

        JSONObject(props).toString()
        try {
            // Any exception from the dialog is swallowed, so a failure leaves no visible result.
            AppRaterView.showFeedbackDialog(settingsActivity)
        } catch (ignored2: Exception) {
        }
    }
}
