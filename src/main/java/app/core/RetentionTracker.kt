/*
 * Sends a Retention.Reminder.Scheduled event to Nexus with delay_hours fixed at 24, the chord id
 * and a possibly null name. Any Throwable from the send is logged as a warning and never reaches
 * the caller.
 */
package app.core

import android.util.Log
import com.taldavia.nexus.NexusClient

/**
 * Tracks that a retention reminder for a chord has been scheduled.
 */
internal object RetentionTracker {
    fun trackReminderScheduled(chordId: Int, chordName: String?) {
        safeTrack(
            "Retention.Reminder.Scheduled",
            mapOf(
                "delay_hours" to 24L,
                "chord_id" to chordId,
                "chord_name" to chordName,
            )
        )
    }

    private fun safeTrack(event: String, properties: Map<String, Any?>) {
        try {
            NexusClient.track(event, properties)
        } catch (error: Throwable) {
            Log.w("RetentionNexusTracker", "track $event failed: ${error.message}")
        }
    }
}
