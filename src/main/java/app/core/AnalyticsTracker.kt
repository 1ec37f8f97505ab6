/*
 * Sends named analytics events, each with a map of properties, to two sinks: NexusClient and
 * Analytics. Each public helper builds its own property map and passes it to logEvent, which adds
 * a flavor property to every event.
 */
package app.core

import app.tasks2.Feature2
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.taldavia.nexus.NexusClient
import org.json.JSONObject

/** Nexus / internal analytics events for feature opens, cards and knowledge base use. */
object AnalyticsTracker {
    fun logFeatureOpened(feature: Feature2, source: String) {
        logEvent("nav_feature_opened", mapOf("feature" to feature.id, "source" to source))
    }

    fun logCardsEvent(event: String, cards: List<Feature2>) {
        // Feature ids are joined with commas and no spaces, so ids a and b become "a,b". An empty
        // list sends an empty string.
        val featureIds = cards.joinToString(",") { it.id }
        logEvent(event, mapOf("features" to featureIds))
    }

    fun logKbEntryOpened(id: String, type: String, action: String, source: String) {
        logEvent("kb_entry_opened", mapOf("content_id" to id, "type" to type, "action" to action, "source" to source))
    }

    fun logKbSearch(source: String, queryLen: Int, resultCount: Int, match: String?) {
        val props = buildMap<String, Any?> {
            put("query_length", queryLen)
            put("result_count", resultCount)
            put("source", source)
            // The match key is added only when match is non-null, so a search with no match
            // carries no match key at all rather than a null value.
            match?.let { put("match", it) }
        }
        logEvent("kb_search", props)
    }

    fun logEvent(name: String, extra: Map<String, Any?>) {
        // Copying into a HashMap leaves the caller's map unchanged when flavor is added. The
        // helpers here pass read-only mapOf and buildMap results.
        val properties = HashMap<String, Any?>(extra)
        val flavorName = if (AppSettings.instance.limitedAccess) "lite" else "full"
        // Writing flavor last overwrites any flavor key the caller put in extra.
        properties["flavor"] = flavorName
        // Both sinks share one try block, so an exception from NexusClient.track means
        // Analytics.logEvent is not reached, and no exception reaches the caller.
        try {
            NexusClient.track(name, properties, null)
            Analytics.getInstance().logEvent(name, properties)
        } catch (e: Exception) {
        }
        JSONObject(properties as Map<*, *>).toString()
    }
}
