package com.solnelin.pianocompanionengine.retention

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.cancel.RetentionReminders

/**
 * Re-arms the reminder alarms after device boot or after the package was
 * replaced. AlarmManager alarms do not persist across reboots.
 */
class ReminderBootReceiver : BroadcastReceiver() {

    /**
     * All other actions are ignored. Both re-arm calls share one try, so a failure in
     * rearmIfPending also skips re-arming the trial reminder.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val reason = if (intent?.action == Intent.ACTION_BOOT_COMPLETED) "boot" else "package_replaced"
                try {
                    RetentionReminders.rearmIfPending(context, reason)
                    // Re-arm the trial reminder as well.
                    RetentionReminders.rearmTrialReminder(context, reason = if (reason == "boot") "boot" else "package_replaced")
                } catch (e: Throwable) {
                    android.util.Log.w("ReminderBootReceiver", "onReceive($reason) failed: ${e.message}")
                }
            }
        }
    }
}
