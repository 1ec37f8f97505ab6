package app.cancel

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.retention.TrialReminderReceiver
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.taldavia.nexus.NexusClient
import retention.Day1ReminderScheduler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Retention reminders: the end-of-trial reminder (its schedule lives in the "trial_reminder"
 * preferences that the checkout writes), the day-1 practice reminder (kept by
 * Day1ReminderScheduler), and their analytics events.
 */
object RetentionReminders {
    private const val TRIAL_PREFS = "trial_reminder"
    private const val TRIAL_REQ_CODE = 41020
    private const val DAY_MS = 24L * 60L * 60L * 1000L

    /** Sends a retention event; a failing analytics client never breaks the caller. */
    @JvmStatic
    fun trackEvent(name: String, vararg properties: Pair<String, Any?>) {
        try {
            NexusClient.track(name, properties.toMap())
        } catch (t: Throwable) {
            Log.w("RetentionReminders", "track $name failed: ${t.message}")
        }
    }

    @JvmStatic
    fun isTrialReminderEnabled(): Boolean =
        runCatching { RemoteConfig.instance.getBoolean("trial_reminder_enabled", false) }.getOrDefault(false)

    /** End of the current free trial, or null when no trial was recorded. */
    @JvmStatic
    fun getTrialEndAt(context: Context): Long? {
        val endAt = context.getSharedPreferences(TRIAL_PREFS, Context.MODE_PRIVATE).getLong("trial_end_at", 0L)
        return if (endAt > 0L) endAt else null
    }

    @JvmStatic
    fun formatDate(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))

    /**
     * The trial's charge time and the reminder time: the reminder comes two days before the
     * charge, or one day before it for trials of two days or less.
     */
    @JvmStatic
    fun computeTrialWindow(nowMs: Long, trialDays: Int): Pair<Long, Long> {
        val chargeAt = nowMs + trialDays * DAY_MS
        val lead = if (trialDays > 2) 2 * DAY_MS else DAY_MS
        return Pair(chargeAt, max(nowMs, chargeAt - lead))
    }

    /** The store's subscription page for the given product. */
    @JvmStatic
    fun buildSubscriptionIntent(activity: Activity, sku: String): Intent =
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${activity.packageName}"),
        )

    private fun trialReminderIntent(context: Context): PendingIntent {
        val intent = Intent(context, TrialReminderReceiver::class.java)
            .setAction("com.solnelin.pianocompanionengine.retention.TRIAL_REMINDER")
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(context, TRIAL_REQ_CODE, intent, flags)
    }

    @JvmStatic
    fun armTrialReminder(context: Context, fireAtMs: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireAtMs, trialReminderIntent(context))
        } else {
            am.set(AlarmManager.RTC_WAKEUP, fireAtMs, trialReminderIntent(context))
        }
    }

    /**
     * Schedules the end-of-trial reminder for a trial that starts now: the schedule is stored
     * (and "fired" reset) before the alarm is armed.
     */
    @JvmStatic
    fun scheduleTrialReminder(context: Context, sku: String, trialDays: Int) {
        if (!isTrialReminderEnabled() || trialDays <= 0) return
        val nowMs = System.currentTimeMillis()
        val (trialEndMs, fireMs) = computeTrialWindow(nowMs, trialDays)
        context.getSharedPreferences(TRIAL_PREFS, Context.MODE_PRIVATE).edit()
            .putLong("trial_end_at", trialEndMs)
            .putLong("fire_at", fireMs)
            .putString("sku", sku)
            .putBoolean("fired", false)
            .apply()
        armTrialReminder(context, fireMs)
        trackEvent("trial_reminder_scheduled", "days" to trialDays, "fire_in_h" to (fireMs - nowMs) / 3600000L)
    }

    /**
     * Arms the trial reminder again (alarms do not survive a reboot or an update) while it is
     * scheduled and has not fired; a time already passed moves to two minutes from now.
     */
    @JvmStatic
    fun rearmTrialReminder(context: Context, reason: String) {
        try {
            val prefs = context.getSharedPreferences(TRIAL_PREFS, Context.MODE_PRIVATE)
            val fireAt = prefs.getLong("fire_at", 0L)
            if (fireAt <= 0L || prefs.getBoolean("fired", false)) return
            val now = System.currentTimeMillis()
            val endAt = prefs.getLong("trial_end_at", 0L)
            // Once the trial is over the reminder has nothing left to say.
            if (endAt in 1..now) return
            val desired = max(fireAt, now + 2L * 60L * 1000L)
            armTrialReminder(context, desired)
            prefs.edit().putLong("fire_at", desired).apply()
            trackEvent("trial_reminder_rearmed", "reason" to reason)
        } catch (t: Throwable) {
            Log.w("RetentionReminders", "rearmTrialReminder($reason) failed: ${t.message}")
        }
    }

    @JvmStatic
    fun rearmIfPending(context: Context, reason: String) = Day1ReminderScheduler.rearmIfPending(context, reason)

    @JvmStatic
    fun createReminderChannel(context: Context) = Day1ReminderScheduler.createNotificationChannel(context)

    /** The chord captured for the day-1 reminder, or null when none is stored. */
    @JvmStatic
    fun getDay1Reminder(context: Context) = Day1ReminderScheduler.loadDay1Chord(context)

    @JvmStatic
    fun markDay1Fired(context: Context) = Day1ReminderScheduler.markFired(context)

    /** The day-1 reminder's alarm intent for ReminderReceiver (the alarm carries no push payload). */
    @JvmStatic
    fun buildDay1PendingIntent(context: Context, @Suppress("UNUSED_PARAMETER") pushPayload: Boolean): PendingIntent? =
        Day1ReminderScheduler.buildReceiverPendingIntent(context, noCreate = false)

    /**
     * Fills the paywall's trial timeline: today (free), the reminder day, and the charge day with
     * the plan's price; then the optional reminder promise and signature lines.
     */
    @JvmStatic
    fun buildTrialTimeline(
        container: LinearLayout,
        trialDays: Int,
        chargeSuffix: String?,
        remindLabel: String?,
        signature: String?,
        topPaddingDp: Int,
    ) {
        val context = container.context
        container.removeAllViews()
        val density = context.resources.displayMetrics.density
        container.setPadding(container.paddingLeft, (topPaddingDp * density).toInt(), container.paddingRight, container.paddingBottom)
        val (chargeAt, reminderAt) = computeTrialWindow(System.currentTimeMillis(), trialDays)
        val lines = ArrayList<String>()
        lines.add(context.getString(R.string.trial_bar_free_today))
        lines.add(context.getString(R.string.trial_bar_reminder, formatDate(reminderAt, "d MMM")))
        val charge = context.getString(R.string.trial_bar_charge, formatDate(chargeAt, "d MMM"))
        lines.add(if (chargeSuffix.isNullOrEmpty()) charge else "$charge · $chargeSuffix")
        if (!remindLabel.isNullOrEmpty()) lines.add(remindLabel)
        if (!signature.isNullOrEmpty()) lines.add(signature)
        for (line in lines) {
            val row = TextView(context)
            row.text = line
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            row.setPadding(0, (4 * density).toInt(), 0, (4 * density).toInt())
            container.addView(row)
        }
    }
}
