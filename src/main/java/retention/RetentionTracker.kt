/*
 * Turns each retention occurrence into one Nexus event. Each public method fixes an event name and
 * packs its arguments into a map under snake_case keys. It then hands both to the private track,
 * which wraps NexusClient.track in a try.
 */
package retention

import com.taldavia.nexus.NexusClient

/**
 * Centralized Nexus reporting for retention mechanics.
 *
 * Tracking must never crash the app: failures are caught and logged.
 */
internal object RetentionTracker {
    /**
     * Callers pass delayHours in rather than it being derived here; Day1ReminderScheduler passes
     * 24.
     */
    fun trackReminderScheduled(delayHours: Long, chordId: Int, chordName: String?) {
        track(
            "Retention.Reminder.Scheduled",
            mapOf(
                "delay_hours" to delayHours,
                "chord_id" to chordId,
                "chord_name" to chordName
            )
        )
    }

    /**
     * Fed by trackOpenedIntent, so chordId, epochDay and slot arrive as 0 when their extras were
     * absent.
     */
    fun trackChordOfTheDayOpened(
        source: String,
        chordId: Int,
        chordName: String?,
        epochDay: Long,
        slot: Int
    ) {
        track(
            "Retention.ChordOfTheDay.Opened",
            mapOf(
                "source" to source,
                "chord_id" to chordId,
                "chord_name" to chordName,
                "epoch_day" to epochDay,
                "slot" to slot
            )
        )
    }

    fun trackReminderShown(chordId: Int, chordName: String?) {
        track(
            "Retention.Reminder.Shown",
            mapOf(
                "chord_id" to chordId,
                "chord_name" to chordName
            )
        )
    }

    /**
     * lateMinutes is how far rearmIfPending moved the alarm past its stored time. For example, a
     * fire time 5 minutes ago becomes now plus 2 minutes, giving 7.
     */
    fun trackReminderRearmed(reason: String, lateMinutes: Long) {
        track(
            "Retention.Reminder.Rearmed",
            mapOf(
                "reason" to reason,
                "late_minutes" to lateMinutes
            )
        )
    }

    /**
     * Reasons sent from this document are no_permission, no_chord and rearm_too_late.
     */
    fun trackReminderSuppressed(reason: String) {
        track(
            "Retention.Reminder.Suppressed",
            mapOf(
                "reason" to reason
            )
        )
    }

    /**
     * Catching Throwable also covers Errors, and the warning logs only the message without a stack
     * trace.
     */
    private fun track(name: String, params: Map<String, Any?>) {
        try {
            NexusClient.track(name, params)
        } catch (t: Throwable) {
            android.util.Log.w("RetentionNexusTracker", "track $name failed: ${t.message}")
        }
    }
}
