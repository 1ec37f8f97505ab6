/*
 * Runs when the knowledge base entry is picked in settings: it records the selection and then
 * opens KnowledgeBaseActivity, tagged with the extra kb_source set to settings. The tracking event
 * carries the entry name and whether the lite or the full flavour is active.
 */
package com.solnelin.pianocompanionengine

import android.content.Intent
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.taldavia.nexus.NexusClient
import org.json.JSONObject

    class KnowledgeBaseOpenRunnable(private val activity: SettingsActivity.SettingsFragment, private val settings: SettingsActivity) : Runnable {
        override fun run() {
            val params: MutableMap<String, String> = HashMap()
            params["entry"] = "knowledge_base"
            params["flavor"] = if (AppSettings.getInstance().isLimitedAccess) "lite" else "full"
            try {
                NexusClient.track("settings_entry_selected", params, null)
                Analytics.getInstance().logEvent("settings_entry_selected", params)
            } catch (_: Exception) {
            }
            JSONObject(params).toString()
            val action = Intent(settings, KnowledgeBaseActivity::class.java)
                .putExtra("kb_source", "settings")
            activity.startActivity(action)
        }
    }
