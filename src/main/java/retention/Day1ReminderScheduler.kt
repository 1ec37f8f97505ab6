package retention

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.StringRes
import com.solnelin.pianocompanionengine.retention.ReminderReceiver
import com.solnelin.pianocompanionengine.services.ChordPicker
import com.solnelin.pianocompanionengine.services.ChordSymbols
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.solnelin.pianocompanionengine.services.Semitone

import java.util.TimeZone

import kotlin.math.max

import onboarding.OnboardingPrefs

internal object Day1ReminderScheduler {
    private const val NOTIFICATION_CHANNEL_ID = "practice_reminders"
    /**
     * Request code plus the action identify the single Day-1 PendingIntent, so the NO_CREATE
     * lookup and the scheduling call must use the same pair.
     */
    private const val REQ_CODE = 41010

    private const val PREFS_NAME = "retention_reminders"
    private const val K_SCHEDULED = "day1_scheduled"
    private const val K_FIRED = "day1_fired"
    private const val K_FIRE_AT = "day1_fire_at"
    private const val K_CHORD_ID = "day1_chord_id"
    private const val K_CHORD_NAME = "day1_chord_name"
    private const val K_CHORD_ROOT = "day1_chord_root"
    // Epoch-day (local) of the chord picked at schedule time.
    private const val K_CHORD_DAY = "day1_chord_day"
    // Epoch-day (local) on which missing notification permission was last reported,
    // so that report is sent at most once per day.
    private const val K_NOPERM_DAY = "day1_noperm_day"

    // If a re-arm finds we're this far past the Day-1 fire time, suppress (and mark fired)
    // instead of re-arming.
    private const val SUPPRESS_LATE_MS = 12L * 60L * 60L * 1000L // beyond this, never re-arm
    /**
     * 86,400,000 ms; SUPPRESS_LATE_MS above is half of this.
     */
    private const val ONE_DAY_MS = 24L * 60L * 60L * 1000L

    /** Local epoch-day (days since 1970-01-01 in the device timezone) for [utcMillis]. */
    private fun localEpochDay(utcMillis: Long): Long {
        // The offset is taken at that instant, so daylight-saving changes are reflected. Example:
        // 1,000,000,000 ms UTC at +02:00 adds 7,200,000 ms before dividing.
        val offsetMs = TimeZone.getDefault().getOffset(utcMillis).toLong()
        // Integer division truncates toward zero, so instants before 1970 map to a day one too
        // high.
        return (utcMillis + offsetMs) / ONE_DAY_MS
    }

    /**
     * Schedule a Day-1 reminder for ~24 hours from NOW (not "the next midnight").
     * Only schedules if the remote flag is enabled and notifications can be posted;
     * if it is already scheduled, it is re-armed instead.
     *
     * The state is persisted to SharedPreferences so it survives process death.
     */
    @JvmStatic
    fun scheduleDay1IfNeeded(
        context: Context,
    ) {
        try {
            val remote = RemoteSettings.getInstance()
            if (!remote.isDay1ReminderEnabled()) return

            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

            // Already scheduled? Re-arm it in case the alarm is gone.
            if (prefs.getBoolean(K_SCHEDULED, false)) {
                rearmIfPending(context, reason = "launch")
                return
            }

            // Permission gate.
            if (!NotificationPermissions.canPostNotifications(context)) {
                // Report the missing permission at most once per local day.
                val today = localEpochDay(System.currentTimeMillis())
                // Long.MIN_VALUE as the default means the first missing-permission check always
                // reports.
                if (prefs.getLong(K_NOPERM_DAY, Long.MIN_VALUE) != today) {
                    prefs.edit().putLong(K_NOPERM_DAY, today).apply()
                    RetentionTracker.trackReminderSuppressed(reason = "no_permission")
                }
                return
            }

            // The channel is created before the alarm so it exists when the receiver posts;
            // recreating an existing channel is harmless.
            createNotificationChannel(context)

            val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            val triggerAtMillis = System.currentTimeMillis() + ONE_DAY_MS

            // The chord is chosen for the local day the reminder will fire on, not for today.
            val chordEpochDay = localEpochDay(triggerAtMillis)
            val day1 = ChordPicker.pickChord(
                AppContainer.getInstance().chordDatabase,
                AppContainer.getInstance().scaleService,
                chordEpochDay,
                OnboardingPrefs.readSkillLevel(context)
            )
            if (day1 == null) {
                RetentionTracker.trackReminderSuppressed(reason = "no_chord")
                return
            }

            // The alarm is armed before prefs are written; if arming throws, K_SCHEDULED stays
            // false and the next launch tries again from scratch.
            val pending = buildReceiverPendingIntent(context, noCreate = false) ?: return
            setExactAlarm(am, triggerAtMillis, pending)

            prefs.edit().apply {
                putBoolean(K_SCHEDULED, true)
                putBoolean(K_FIRED, false)
                // K_FIRED is reset here so an alarm scheduled anew is treated as pending by
                // rearmIfPending.
                putLong(K_FIRE_AT, triggerAtMillis)
                putInt(K_CHORD_ID, day1.main.chordId)
                putString(K_CHORD_NAME, day1.main.displayName)
                // Store root as JSON so loadDay1Chord can restore it.
                putString(K_CHORD_ROOT, JsonUtils.toJson(day1.main.root))
                putLong(K_CHORD_DAY, chordEpochDay)
            }.apply()

            RetentionTracker.trackReminderScheduled(
                delayHours = 24L,
                chordId = day1.main.chordId,
                chordName = day1.main.displayName
            )
        } catch (t: Throwable) {
            android.util.Log.w("RetentionReminders", "scheduleDay1IfNeeded failed: ${t.message}")
        }
    }

    /**
     * Re-arm the Day-1 alarm if it is scheduled but has not fired yet.
     *
     * Rules:
     * - never re-arm if already fired
     * - on "launch", only re-arm if the pending alarm no longer exists
     * - past [SUPPRESS_LATE_MS] after the fire time, mark it fired instead of re-arming
     */
    @JvmStatic
    fun rearmIfPending(context: Context, reason: String) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            if (!prefs.getBoolean(K_SCHEDULED, false)) return
            if (prefs.getBoolean(K_FIRED, false)) return

            val fireAt = prefs.getLong(K_FIRE_AT, 0L)
            // A missing or zero fire time leaves the alarm untouched rather than re-arming at an
            // unknown time.
            if (fireAt <= 0L) return

            // On launch, only re-arm if the alarm is gone.
            if (reason == "launch") {
                // The alarm is still pending; leave it alone.
                if (buildReceiverPendingIntent(context, noCreate = true) != null) return
            }

            val now = System.currentTimeMillis()

            // If it's too late, suppress and stop retrying forever.
            if (now > (fireAt + SUPPRESS_LATE_MS)) {
                prefs.edit().putBoolean(K_FIRED, true).apply()
                RetentionTracker.trackReminderSuppressed(reason = "rearm_too_late")
                return
            }

            val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            // A fire time already passed is pushed to two minutes from now; otherwise the original
            // time is kept. Example: fireAt 08:00, now 09:30 gives 09:32.
            val desired = max(fireAt, now + 2L * 60L * 1000L)
            val pending = buildReceiverPendingIntent(context, noCreate = false) ?: return
            setExactAlarm(am, desired, pending)
            // The stored fire time moves with the re-arm, so the 12-hour limit is measured from
            // the latest scheduled time.
            prefs.edit().putLong(K_FIRE_AT, desired).apply()

            // Example: fireAt 08:00, desired 09:32 gives 92; a future fireAt gives 0.
            val lateMinutes = max(0L, (desired - fireAt) / 60_000L)
            RetentionTracker.trackReminderRearmed(reason = reason, lateMinutes = lateMinutes)
        } catch (t: Throwable) {
            android.util.Log.w("RetentionReminders", "rearmIfPending($reason) failed: ${t.message}")
        }
    }

    private fun setExactAlarm(am: AlarmManager, triggerAtMillis: Long, pendingIntent: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setAndAllowWhileIdle can still fire in Doze, but is inexact; the time may slip.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    internal fun buildReceiverPendingIntent(context: Context, noCreate: Boolean): PendingIntent? {
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = "com.solnelin.pianocompanionengine.retention.DAY1_REMINDER"
        }

        // NO_CREATE returns null when no matching PendingIntent exists, which is how a missing
        // alarm is detected.
        val flags = if (noCreate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_NO_CREATE
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE requires API 23, hence the M checks; the intent carries no extras
                // to fill later.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        }

        return PendingIntent.getBroadcast(context, REQ_CODE, intent, flags)
    }

    /**
     * Reads the previously persisted Day-1 chord (if any).
     */
    fun loadDay1Chord(context: Context): ChordPicker.ChordEntry? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val chordId = prefs.getInt(K_CHORD_ID, 0)
        // 0 is the "nothing stored" value, so a chord with id 0 can never be loaded back.
        if (chordId == 0) return null
        val name = prefs.getString(K_CHORD_NAME, null) ?: return null
        val rootJson = prefs.getString(K_CHORD_ROOT, null)
        val root = try {
            // Any parse failure, including missing JSON, makes the whole entry null rather than
            // one with no root.
            JsonUtils.fromJson(rootJson, Semitone::class.java) as Semitone?
        } catch (_: Throwable) {
            null
        } ?: return null

        return ChordPicker.ChordEntry(
            chordId = chordId,
            root = root,
            displayName = name,
            formula = intArrayOf(),
            inversion = 0
        )
    }

    /** Epoch-day the cached Day-1 chord was picked for (0 if never scheduled). */
    fun getDay1ChordDay(context: Context): Long {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(K_CHORD_DAY, 0L)
    }

    /**
     * Refresh the cached Day-1 chord NAME against the chord database as it stands NOW,
     * without re-picking the chord id. Skipped once the reminder has fired.
     *
     * Never throws.
     */
    fun refreshCachedChordName(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // After firing the stored name stays as it was shown.
            if (prefs.getBoolean(K_FIRED, false)) return

            val entry = loadDay1Chord(context) ?: return

            val db = AppContainer.getInstance().chordDatabase ?: return
            val chord = db.getChord(entry.chordId) ?: return
            // Inversion 0 is passed to chordWithRoot here; the result's root symbol becomes the stored
            // name.
            val bass = db.chordWithRoot(chord, entry.root, 0) ?: return

            val rootLabel = ChordSymbols.getRootSymbol(bass).trim().toString()
            // An empty label is never stored, and an unchanged one is not rewritten.
            if (rootLabel.isNotEmpty() && rootLabel != entry.displayName) {
                prefs.edit().putString(K_CHORD_NAME, rootLabel).apply()
            }
        } catch (t: Throwable) {
            android.util.Log.w("RetentionReminders", "refreshCachedChordName failed: ${t.message}")
        }
    }

    fun markFired(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Only K_FIRED is set; K_SCHEDULED stays true, so scheduleDay1IfNeeded goes to the
            // re-arm path, which returns early.
            prefs.edit().putBoolean(K_FIRED, true).apply()
        } catch (t: Throwable) {
            android.util.Log.w("RetentionReminders", "markFired failed: ${t.message}")
        }
    }

    fun createNotificationChannel(context: Context) {
        // Channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            context.getString(StringRes.practice_reminders_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = context.getString(StringRes.practice_reminders_channel_description)
        }
        nm.createNotificationChannel(channel)
    }
}
