/*
 * Handles four settings entries, chosen by index, as a no-argument callback on SettingsActivity.
 * Each branch first reports the same event, settings_entry_selected, with the entry name and a
 * lite or full flavor read from AppSettings. It sends this to NexusClient and then Analytics, and
 * only then runs its action: open the knowledge base, open the FAQ URL, show the feedback dialog,
 * or share the app. Any index above 2 falls through to share.
 */
package app.tasks2

import android.content.Intent
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppRaterView
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.SettingsActivity
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.taldavia.nexus.NexusClient
import app.util2.AppFeatureHelper
import java.util.HashMap
import org.json.JSONObject

class SettingsEntryLambda(
    val activity: SettingsActivity,
    val index: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> {
                val eventName: String
                val details: HashMap<String, Any>
                        eventName = "settings_entry_selected"
                        details = HashMap(mapOf("entry" to "knowledge_base"))
                        details["flavor"] = if (AppSettings.instance.isLite) "lite" else "full"
                        // Errors from tracking are swallowed so the action still runs; if
                        // NexusClient.track throws, the Analytics event is skipped as well.
                        try {
                            NexusClient.track(eventName, details, null)
                            Analytics.getInstance().logEvent(eventName, details)
                        } catch (e: Exception) {
                        }
                        JSONObject(details).toString()
                        // The kb_source extra tells KnowledgeBaseActivity that it was opened from
                        // settings.
                        activity.startActivity(
                            Intent(activity, KnowledgeBaseActivity::class.java)
                                .putExtra("kb_source", "settings")
                        )
            }
            1 -> {
                val eventName: String
                val details: HashMap<String, Any>
                        eventName = "settings_entry_selected"
                        details = HashMap(mapOf("entry" to "help"))
                        details["flavor"] = if (AppSettings.instance.isLite) "lite" else "full"
                        try {
                            NexusClient.track(eventName, details, null)
                            Analytics.getInstance().logEvent(eventName, details)
                        } catch (e: Exception) {
                        }
                        JSONObject(details).toString()
                        // Help also records a Help screen view before the FAQ URL, taken from
                        // AppFeatureHelper, is opened.
                        Analytics
                            .getInstance()
                            .logObjectScreen(activity, "Help")

                        AppFeatureHelper.openUrl(
                            activity,
                            AppFeatureHelper.getFaqUrl(activity)
                        )
            }
            2 -> {
                val eventName: String
                val details: HashMap<String, Any>
                        eventName = "settings_entry_selected"
                        details = HashMap(mapOf("entry" to "contact_support"))
                        details["flavor"] = if (AppSettings.instance.isLite) "lite" else "full"
                        try {
                            NexusClient.track(eventName, details, null)
                            Analytics.getInstance().logEvent(eventName, details)
                        } catch (e: Exception) {
                        }
                        JSONObject(details).toString()
                        // Any exception from the feedback dialog is caught, so a failure leaves
                        // the settings screen as it is.
                        try {
                            AppRaterView.showFeedbackDialog(activity)
                        } catch (e: Exception) {
                        }
            }
            else -> {
                val eventName: String
                val details: HashMap<String, Any>
                        eventName = "settings_entry_selected"
                        details = HashMap(mapOf("entry" to "share"))
                        details["flavor"] = if (AppSettings.instance.isLite) "lite" else "full"
                        try {
                            NexusClient.track(eventName, details, null)
                            Analytics.getInstance().logEvent(eventName, details)
                        } catch (e: Exception) {
                        }
                        JSONObject(details).toString()
                        AppFeatureHelper.shareApp(activity)
            }
        }
    }
}
