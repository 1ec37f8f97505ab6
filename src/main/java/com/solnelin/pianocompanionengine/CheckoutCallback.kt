/*
 * Handles the result of a completed purchase by hiding the progress bar, logging a
 * purchase-success analytics event and refreshing the user's pro status in analytics. When error
 * info is present and the purchase is a fresh trial (not a restore or test), it may store the
 * trial window in the "trial_reminder" preferences and arm a reminder. It may also ask for
 * notification permission, and in that case it returns while leaving the activity open. In every
 * other case it finishes the activity, and during onboarding it first reports RESULT_OK.
 */
package com.solnelin.pianocompanionengine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import billing.ChordResult
import billing.PurchaseRequest
import app.cancel.RetentionReminders
import results.ErrorInfo

class CheckoutCallback(
  private val activity: PurchaseActivity2,
  private val sku: String,
  private val attemptId: String,
  private val purchase: PurchaseRequest,
  private val fromRestore: Boolean,
  private val fromTest: Boolean
) : ResultListener {
  override fun handle(result: ChordResult, measurementData: com.google.android.gms.internal.measurement.f3_2?,
                      info: ErrorInfo<*, *>?) {
    activity.progressBar!!.visibility = View.GONE
    val bundle = activity.buildAnalyticsBundle()
    bundle.putString("id", sku)
    bundle.putString("attempt_id", attemptId)
    activity.putPriceParams(bundle, purchase, fromRestore, fromTest)
    if (info != null) {
      // The cast to String? throws ClassCastException if the second element holds any other type;
      // a null value is stored as a null token.
      bundle.putString("token", info.second as String?)
    }
    Analytics.instance.logScreenEvent("Purchases", "purchase.success", bundle)

    // The pro flag is refreshed before logUserProperties so the logged properties reflect the
    // state after this purchase.
    Analytics.instance.hasPro = AppSettings.instance.isProUnlocked()
    Analytics.instance.logUserProperties()

    // A fresh purchase that starts a trial arms the end-of-trial reminder.
    if (info != null && !fromRestore && !fromTest && purchase.hasTrial()) {
      val ctx = activity.applicationContext
      // Schedule the local end-of-trial reminder when the feature is enabled.
      val trialDays = purchase.trialDays
      if (RetentionReminders.isTrialReminderEnabled() && trialDays > 0) {
        val nowMs = System.currentTimeMillis()
        val (trialEndMs, fireMs) =
          RetentionReminders.computeTrialWindow(nowMs, trialDays)
        // Writing fired as false resets any earlier reminder state for the new trial; apply()
        // commits asynchronously.
        ctx.getSharedPreferences("trial_reminder", Context.MODE_PRIVATE)
          .edit()
          .putLong("trial_end_at", trialEndMs)
          .putLong("fire_at", fireMs)
          .putString("sku", sku)
          .putBoolean("fired", false)
          .apply()
        RetentionReminders.armTrialReminder(ctx, fireMs)
        // The hour count is truncated integer division: if fireMs lies 90,000,000 ms after nowMs,
        // fire_in_h is 25.
        RetentionReminders.trackEvent(
          "trial_reminder_scheduled",
          "days" to trialDays,
          "fire_in_h" to
            ((fireMs - nowMs) / 3600000L)
        )
      }

      // On TIRAMISU+ the reminder needs the notification permission; ask for it
      // when it has not been granted yet.
      val needsTiramisuCheck =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
      // Because of short-circuiting, the check below TIRAMISU is never made and needsPrompt stays
      // false.
      val needsPrompt =
        needsTiramisuCheck &&
          y1.j_2.a(
            activity, Manifest.permission.POST_NOTIFICATIONS
          ) != PackageManager.PERMISSION_GRANTED
      if (RetentionReminders.isTrialReminderEnabled() && needsPrompt) {
        RetentionReminders.trackEvent(
          "trial_reminder_permission_asked"
        )
        w1.f_2.g(
          activity,
          arrayOf(Manifest.permission.POST_NOTIFICATIONS),
          4711
        )
        // Returning here skips both setResult and finish.
        return
      }
    }

    // Onboarding callers receive RESULT_OK, while other callers get the activity's default result.
    if (activity.isOnboarding()) {
      activity.setResult(Activity.RESULT_OK)
    }
    activity.finish()
  }
}
