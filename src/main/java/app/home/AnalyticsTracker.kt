/*
 * Turns home-screen, knowledge-base, quick-tool, recents, settings, navigation and theme
 * interactions into named analytics events. Each public method pairs a fixed event name with a
 * small parameter map built from its arguments. The one exception is trackCardsEvent, which takes
 * its name from the caller. Every method hands its map to the private trackEvent, which adds a
 * flavor field and forwards the same map to NexusClient and then to Analytics. Lists of sections
 * are flattened to one comma-joined string of ids, and booleans are sent as 1 or 0.
 */
package app.home

import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.home.HomeSection
import com.taldavia.nexus.NexusClient
import org.json.JSONObject

object AnalyticsTracker {

    fun trackFeatureOpened(feature: HomeSection, source: String) {
        trackEvent(
            name = "nav_feature_opened",
            params = mapOf(
                "feature" to feature.id,
                "source" to source
            )
        )
    }

    /**
     * The event name is whatever the caller passes. Card ids are joined in list order, so an empty
     * list sends an empty string and cards with ids a and b send "a,b".
     */
    fun trackCardsEvent(event: String, cards: List<HomeSection>) {
        trackEvent(
            name = event,
            params = mapOf(
                "features" to cards.joinToString(",") { it.id }
            )
        )
    }

    fun trackKbEntryOpened(id: String, type: String, action: String, source: String) {
        trackEvent(
            name = "kb_entry_opened",
            params = mapOf(
                "content_id" to id,
                "type" to type,
                "action" to action,
                "source" to source
            )
        )
    }

    fun trackKbOpened(source: String) {
        trackEvent(
            name = "kb_opened",
            params = mapOf("source" to source)
        )
    }

    fun trackKbSearch(queryLength: Int, resultCount: Int, source: String) {
        trackEvent(
            name = "kb_search",
            params = mapOf(
                "query_length" to queryLength,
                "result_count" to resultCount,
                "source" to source
            )
        )
    }

    fun trackQuickToolAutoAdded(feature: HomeSection, from: String) {
        trackEvent(
            name = "quick_tools_auto_added",
            params = mapOf(
                "feature" to feature.id,
                "from" to from
            )
        )
    }

    fun trackQuickToolsEditorOpened(from: String) {
        trackEvent(
            name = "quick_tools_editor_opened",
            params = mapOf("from" to from)
        )
    }

    /**
     * The changed flag goes out as a number rather than a Boolean. For example, saving tools x and
     * y without edits sends tools="x,y" and changed=0.
     */
    fun trackQuickToolsSaved(tools: List<HomeSection>, changed: Boolean) {
        trackEvent(
            name = "quick_tools_saved",
            params = mapOf(
                "tools" to tools.joinToString(",") { it.id },
                "changed" to if (changed) 1 else 0
            )
        )
    }

    fun trackRecentRemoved(kind: String) {
        trackEvent(
            name = "recent_removed",
            params = mapOf("kind" to kind)
        )
    }

    /**
     * The position is forwarded exactly as the caller computed it; no bounds or base is applied
     * here.
     */
    fun trackRecentReopened(kind: String, position: Int) {
        trackEvent(
            name = "recent_reopened",
            params = mapOf(
                "kind" to kind,
                "position" to position
            )
        )
    }

    fun trackSettingsEntrySelected(entry: String) {
        trackEvent(
            name = "settings_entry_selected",
            params = mapOf("entry" to entry)
        )
    }

    fun trackSettingsOpened(tab: String) {
        trackEvent(
            name = "settings_opened",
            params = mapOf("tab" to tab)
        )
    }

    fun trackNavTabSelected(tab: String, from: String) {
        trackEvent(
            name = "nav_tab_selected",
            params = mapOf(
                "tab" to tab,
                "from" to from
            )
        )
    }

    /**
     * Both the chosen and the system dark flags are reduced to 1 or 0, so the event records the
     * mode string alongside the actual and system appearance.
     */
    fun trackThemeApplied(
        mode: String,
        dark: Boolean,
        systemDark: Boolean,
        reason: String
    ) {
        trackEvent(
            name = "theme_applied",
            params = mapOf(
                "mode" to mode,
                "dark" to if (dark) 1 else 0,
                "system_dark" to if (systemDark) 1 else 0,
                "reason" to reason
            )
        )
    }

    fun trackThemeChanged(mode: String, previous: String) {
        trackEvent(
            name = "theme_changed",
            params = mapOf(
                "mode" to mode,
                "previous" to previous
            )
        )
    }

    /**
     * Copies params into a new HashMap, so the caller's map is left untouched, then sets flavor,
     * overwriting any caller key of that name. Both sinks sit in one try in this order, so an
     * exception from NexusClient.track skips Analytics.logEvent. An exception from either sink is
     * swallowed.
     */
    private fun trackEvent(name: String, params: Map<String, Any>) {
        val fullParams = HashMap<String, Any>(params).apply {
            // Flavor is read from AppSettings at each event rather than cached, so it follows
            // isUnlocked changes immediately.
            this["flavor"] = if (AppSettings.getInstance().isUnlocked) "lite" else "full"
        }
        try {
            NexusClient.track(name, fullParams, null)
            Analytics.getInstance().logEvent(name, fullParams)
        } catch (_: Exception) {
        }
        JSONObject(fullParams).toString()
    }
}
