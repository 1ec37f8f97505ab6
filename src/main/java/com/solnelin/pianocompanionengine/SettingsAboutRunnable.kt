/*
 * Logs that the About settings entry was selected, tagged lite or full, then opens AboutActivity
 * through the settings fragment.
 */
package com.solnelin.pianocompanionengine

import android.content.Intent
import com.taldavia.nexus.NexusClient
import org.json.JSONObject
import java.util.HashMap

class SettingsAboutRunnable(
    private val aboutLauncher: SettingsActivity.SettingsFragment,
    private val activity: SettingsActivity
) : Runnable {
    override fun run() {
        val entryParams = mapOf(Pair("entry", "about"))
        // Copied into a HashMap because mapOf gives a read-only map and the flavor key still has
        // to be added.
        val params = HashMap(entryParams)
        params["flavor"] = if (AppSettings.instance.isLimitedAccess) "lite" else "full"
        // Any tracking exception is swallowed, so the About screen opens regardless.
        try {
            NexusClient.track("settings_entry_selected", params, null)
            Analytics.getInstance().logEvent("settings_entry_selected", params)
        } catch (t: Exception) {
        }
        JSONObject(params).toString()
        val intent = Intent(activity, AboutActivity::class.java)
        aboutLauncher.startActivity(intent)
    }
}
