/*
 * Turns the day-1 alarm broadcast into a notification for a stored chord, or records why the
 * notification was held back. The alarm is marked fired first. Three checks then run in order: the
 * remote flag, notification permission, and a stored chord. The first check that fails tracks its
 * reason and returns. Otherwise a notification that opens that chord when tapped is posted under a
 * fixed id, and a Shown event is tracked. Any error, tracking included, is logged and not
 * rethrown.
 */
package com.solnelin.pianocompanionengine.retention

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.taldavia.nexus.NexusClient

import retention.ChordOfTheDayIntents
import retention.NotificationPermissions

import app.cancel.RetentionReminders
import retention.Day1ReminderScheduler

/**
 * Receives the day-1 alarm. Looks up the reminder chord from
 * [RetentionReminders.getDay1Reminder] and posts the notification;
 * tapping it opens that chord.
 *
 * Suppression reasons tracked as `Retention.Reminder.Suppressed`:
 *   • flag_off       — `growth_day1_reminder_enabled` is false
 *   • no_permission  — notifications are not permitted
 *   • no_chord       — no reminder chord stored yet
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            // Any other action, or a null intent, is ignored without marking the alarm fired.
            if (intent?.action != "com.solnelin.pianocompanionengine.retention.DAY1_REMINDER") return

            // Mark the alarm as fired regardless of which suppression
            // branch ends up firing.
            Day1ReminderScheduler.markFired(context)

            // Re-check the flag when the alarm fires.
            val flagOn = RemoteSettings.getInstance().isDay1ReminderEnabled()
            // Each suppression path tracks its reason and returns, and tracking failures are only
            // logged.
            if (!flagOn) {
                // Each track call has its own try, so an analytics failure is logged under its own
                // tag and the early return still happens.
                try {
                    NexusClient.track("Retention.Reminder.Suppressed", mapOf("reason" to "flag_off"))
                } catch (e: Throwable) {
                    Log.w("RetentionNexusTracker", "track Retention.Reminder.Suppressed failed: ${e.message}")
                }
                return
            }

            if (!NotificationPermissions.canPostNotifications(context)) {
                try {
                    NexusClient.track("Retention.Reminder.Suppressed", mapOf("reason" to "no_permission"))
                } catch (e: Throwable) {
                    Log.w("RetentionNexusTracker", "track Retention.Reminder.Suppressed failed: ${e.message}")
                }
                return
            }

            val spark = Day1ReminderScheduler.loadDay1Chord(context)
            if (spark == null) {
                try {
                    NexusClient.track("Retention.Reminder.Suppressed", mapOf("reason" to "no_chord"))
                } catch (e: Throwable) {
                    Log.w("RetentionNexusTracker", "track Retention.Reminder.Suppressed failed: ${e.message}")
                }
                return
            }

            val chordName = spark.displayName

            // This is called before posting because, on API 26+, a notification is only shown if
            // its channel, here "practice_reminders", exists.
            RetentionReminders.createReminderChannel(context)
            val title = context.getString(R.string.reminder_day1_title, chordName)
            val body = context.getString(R.string.reminder_day1_body)

            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else PendingIntent.FLAG_UPDATE_CURRENT

            // Day the reminder chord was captured, passed on to the chord intent.
            val capturedDay = context.getSharedPreferences(
                "retention_reminders",
                Context.MODE_PRIVATE,
            ).getLong("day1_chord_day", 0L)

            // Request code 41011 is different from the widget's and the trial reminder's codes,
            // and FLAG_UPDATE_CURRENT refreshes the extras of an earlier PendingIntent with this
            // code. The captured day read above is 0 when it was never written, and the slot is
            // fixed at 0.
            val openIntent = PendingIntent.getActivity(
                context,
                41011,
                ChordOfTheDayIntents.createIntent(
                    context = context,
                    entry = spark,
                    source = "notification",
                    epochDay = capturedDay,
                    slot = 0,
                ),
                flags,
            )

            val builder = NotificationCompat.Builder(context, "practice_reminders")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(openIntent)
                .setAutoCancel(true)

            // Because NOTIFICATION_ID is fixed, a second firing replaces the previous day-1
            // notification instead of stacking a new one. setAutoCancel removes it once tapped.
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
            // Shown is tracked only after notify returns, so a failed post goes to the outer catch
            // and records no Shown event.
            try {
                NexusClient.track(
                    "Retention.Reminder.Shown",
                    mapOf(
                        "chord_id" to spark.chordId,
                        "chord_name" to chordName,
                    ),
                )
            } catch (e: Throwable) {
                Log.w("RetentionNexusTracker", "track Retention.Reminder.Shown failed: ${e.message}")
            }
        } catch (e: Throwable) {
            // Any failure is logged and swallowed.
            android.util.Log.w("ReminderReceiver", "onReceive failed: ${e.message}")
        }
    }

    /**
     * 4101 is distinct from the trial reminder's 4102, so posting one of these notifications never
     * replaces the other.
     */
    companion object { const val NOTIFICATION_ID = 4101 }
}
