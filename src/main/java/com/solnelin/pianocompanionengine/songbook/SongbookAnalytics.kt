package com.solnelin.pianocompanionengine.songbook

import android.os.Bundle
import com.solnelin.pianocompanionengine.Analytics
import com.taldavia.nexus.NexusClient

/**
 * Analytics events for the Songbook feature. Each event is sent to Nexus as
 * `songbook_<event>` and also logged through the app's analytics tracker
 * under the "Songbook" category.
 */
object SongbookAnalytics {

    /**
     * Tracks `songbook_<event>` in Nexus, then logs [event] with
     * [properties] as a bundle. Never throws — analytics must not break the
     * feature.
     */
    @JvmStatic
    fun trackEvent(
        event: String,
        properties: Map<String, Any?>,
    ) {
        try {
            NexusClient.track("songbook_$event", properties)
        } catch (e: Exception) {
            // ignore
        }
        // This is a separate try block, so a Nexus failure still lets the tracker log the event.
        try {
            val bundle = Bundle()
            for ((key, value) in properties) {
                // Int, Long and Boolean keep their types; all other values, including other
                // numbers, become strings, and a null value is stored as a null string.
                when (value) {
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Boolean -> bundle.putBoolean(key, value)
                    else -> bundle.putString(key, value?.toString())
                }
            }
            Analytics.getInstance().logScreenEvent("Songbook", event, bundle)
        } catch (e: Exception) {
            // ignore
        }
    }

    @JvmStatic
    fun trackEventWithoutProps(event: String) {
        // The tracker then receives an empty bundle.
        trackEvent(event, emptyMap())
    }
}
