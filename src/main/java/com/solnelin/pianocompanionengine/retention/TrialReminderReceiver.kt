/*
 * Posts a notification that tells the user when their trial ends and opens the settings screen
 * when tapped. onReceive filters on the trial action and hands the work to a background thread,
 * keeping the broadcast open with goAsync until the work finishes. showTrialReminder sets up the
 * channel, works out the end date and message body, builds the tap intent, posts under a fixed id
 * and records an event.
 */
package com.solnelin.pianocompanionengine.retention

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.SettingsActivity

import app.cancel.RetentionReminders

/**
 * Posts the trial reminder notification. `goAsync` keeps the receiver
 * alive while the notification is built off the main thread.
 */
class TrialReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != "com.solnelin.pianocompanionengine.retention.TRIAL_REMINDER") return
        val app = context.applicationContext
        // The application context is used because the thread runs past onReceive. The finally
        // block calls finish even if showing the reminder throws, so the pending broadcast is
        // released.
        val pending = goAsync()
        Thread { try { showTrialReminder(app) } finally { pending.finish() } }.start()
    }

    companion object {
        const val NOTIFICATION_ID = 4102

        /** Builds and posts the trial-reminder notification.
         *  Tapping it opens [SettingsActivity]. */
        fun showTrialReminder(context: Context) {
            // Channels only exist from API 26. Creating a channel that already exists keeps its
            // importance and only updates its name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                nm?.createNotificationChannel(
                    NotificationChannel(
                        "practice_reminders",
                        context.getString(R.string.reminder_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT,
                    ).apply {
                        description = context.getString(R.string.reminder_channel_desc)
                    },
                )
            }

            // With no stored end time, the date shown is one day from now: 24 × 60 × 60 × 1000 =
            // 86,400,000 ms.
            val endAt = RetentionReminders.getTrialEndAt(context)
                ?: (System.currentTimeMillis() + 24L * 60L * 60L * 1000L)
            val endDate = RetentionReminders.formatDate(endAt, "d MMMM")
            // When the user has used Pro features during the trial, the
            // body mentions the count; otherwise the default phrasing is used.
            val usedCount = context
                .getSharedPreferences("trial_pro_value", Context.MODE_PRIVATE)
                .getInt("count", 0)
            val storeName = "Google Play"
            // getQuantityString picks the plural form from usedCount, then formats the text with
            // the count, the end date and the store name, in that order. A count of 0 uses the
            // plain string with only the date and store name.
            val body = if (usedCount > 0) {
                context.resources.getQuantityString(
                    R.plurals.trial_reminder_body_used,
                    usedCount,
                    usedCount,
                    endDate,
                    storeName,
                )
            } else {
                context.getString(R.string.trial_reminder_body, endDate, storeName)
            }

            // CLEAR_TOP reuses an existing SettingsActivity in the task by finishing the
            // activities above it. The boolean extra marks that the screen was opened from this
            // reminder.
            val intent = Intent(context, SettingsActivity::class.java)
                .putExtra("from_trial_reminder", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else PendingIntent.FLAG_UPDATE_CURRENT
            // Request code 41021 keeps this PendingIntent apart from the day-1 reminder's 41011
            // and from the widget's codes.
            val pendingIntent = PendingIntent.getActivity(context, 41021, intent, flags)

            val builder = NotificationCompat.Builder(context, "practice_reminders")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.trial_reminder_title))
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
            // The fixed id 4102 means a repeat post replaces the earlier trial notification. The
            // event is tracked only after notify returns.
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
            RetentionReminders.trackEvent("trial_reminder_posted")
        }
    }
}
