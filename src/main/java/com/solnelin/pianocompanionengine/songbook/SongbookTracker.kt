package com.solnelin.pianocompanionengine.songbook

import android.os.Bundle

import com.solnelin.pianocompanionengine.Analytics
import com.taldavia.nexus.NexusClient

/**
 * Tracks Songbook user actions in both Nexus and the app's analytics.
 *
 * Nexus events are prefixed with "songbook_"; analytics events are grouped
 * under "Songbook". Exceptions from either tracker are ignored.
 */
object SongbookTracker {
    /**
     * Separate try blocks let a Nexus failure still reach analytics, and the reverse.
     */
    fun trackEvent(event: String, props: Map<String, Any?> = emptyMap()) {
        try {
            NexusClient.track("songbook_$event", props)
        } catch (_: Exception) {
        }
        try {
            val bundle = Bundle()
            // Int, Long and Boolean keep their type; anything else becomes a string, and null
            // stays a null string.
            props.forEach { (key, value) ->
                when (value) {
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Boolean -> bundle.putBoolean(key, value)
                    else -> bundle.putString(key, value?.toString())
                }
            }
            Analytics.getInstance().sendEvent("Songbook", event, bundle)
        } catch (_: Exception) {
        }
    }
}
