/*
 * Two background Runnables. SubscriptionTask picks the current purchase, classifies it as
 * cancelled, in trial or renewing, and sets the subscription preference's summary and click
 * handler to match before showing its category. MidiImportTask parses a song from a content Uri
 * into chord data, logs the outcome to analytics, and hands the result back on the UI thread.
 */
package app.cancel

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceScreen
import android.util.Log
import app.core.importSong
import com.android.billingclient.api.Purchase
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import practice.ParseOutcome
import practice.TitledResult

class SubscriptionTask(
    private val activity: Activity,
    private val subs: MutableList<Purchase>,
    private val context: Context?,
    private val pref: Preference,
    private val screen: PreferenceScreen,
    private val category: PreferenceCategory,
) : Runnable {
    override fun run() {
        // There is nothing to show once the activity is closing or when no purchase was returned.
        if (activity.isFinishing) return
        if (subs.isEmpty()) return
        // An auto-renewing purchase is preferred so that a lapsed purchase does not hide an active
        // one; otherwise the first purchase is used.
        val active = subs.firstOrNull { it.isAutoRenewing } ?: subs.firstOrNull()
        // A purchase that has no products falls back to a fixed product id.
        val sku = active?.products?.firstOrNull() ?: "com.taldavia.pianocompanion.subscriptions.1y.2"
        // A saved trial end is used only when the sku stored beside it in trial_reminder matches
        // this sku, so another plan's trial is ignored.
        val now = System.currentTimeMillis()
        // a simulated trial ends two days from now
        val trialEnd = if ("" == "trial") now + 2 * 24 * 60 * 60 * 1000L
        else RetentionReminders.getTrialEndAt(context!!)
            ?.takeIf { context.getSharedPreferences("trial_reminder", 0).getString("sku", null) == sku }
        val cancelled = if (active != null) !active.isAutoRenewing else "" == "cancelled"
        // Cancelled, meaning the chosen purchase no longer auto-renews, outranks trial. A trial
        // counts only while its end is still ahead: with now = 1000 and trialEnd = 500, the state
        // falls to RENEWING.
        val state = when {
            cancelled -> LoadState.CANCELLED
            trialEnd != null && trialEnd > now -> LoadState.TRIAL
            else -> LoadState.RENEWING
        }
        val tail = when (state) {
            // The trial text has two wordings, chosen by whether reminders are on. Both show the
            // end date as the day and month name.
            LoadState.TRIAL -> activity.getString(
                if (RetentionReminders.isTrialReminderEnabled())
                    R.string.manage_subscription_trial
                else R.string.manage_subscription_trial_plain,
                RetentionReminders.formatDate(trialEnd!!, "d MMMM")
            )

            LoadState.CANCELLED -> activity.getString(R.string.manage_subscription_cancelled)
            LoadState.RENEWING -> activity.getString(R.string.manage_subscription_active, "Google Play")
        }
        pref.summary = tail
        pref.onPreferenceClickListener =
            ManageClickListener(state, activity, sku, active, trialEnd)
        // The category is added only if the screen has no preference keyed subscription_category,
        // so repeated runs do not add it twice.
        if (screen.findPreference("subscription_category") == null) {
            screen.addPreference(category)
        }
    }
}

class MidiImportTask(
    private val context: Context,
    private val uri: Uri,
    private val activity: ChordProgressionActivity,
    private val title: String,
    private val from: String,
    private val callback: (ParseOutcome) -> Unit,
) : Runnable {
    override fun run() {
        // Any failure, including the NullPointerException from a null stream, becomes UNREADABLE
        // instead of escaping the runnable.
        val result: ParseOutcome = try {
            val container = AppContainer.instance
            // Reading the chord service before it is loaded throws, which counts as UNREADABLE.
            val chords: ChordFinder = container.chordFilter
            context.contentResolver.openInputStream(uri)!!.use { stream ->
                importSong(stream, title, chords, ChordSuggester2.getInstance(chords, container.chordBuilder))
            }
        } catch (e: Throwable) {
            Log.w("ProgressionMidiImport", "import failed", e)
            ParseOutcome.UNREADABLE
        }
        val tracker = Analytics.getInstance()
        val bundle = Bundle().apply { putString("from", from) }
        when {
            result is TitledResult -> {
                bundle.putString("result", "imported")
                val stats = result.stats
                bundle.putInt("chords", stats.b)
                bundle.putString("truncated", stats.a.toString())
            }

            result == ParseOutcome.NO_CHORDS -> bundle.putString("result", "no_chords")
            result == ParseOutcome.UNREADABLE -> bundle.putString("result", "unreadable")
        }
        tracker.logObjectEvent(bundle, context, "progression_import_midi")
        // The callback is posted to the UI thread, so it runs there whichever thread ran the
        // import.
        activity.runOnUiThread { callback(result) }
    }
}
