/*
 * Pairs a writer and a reader of intent extras. createIntent builds an intent for
 * ChordsLookupFragmentActivity that carries the chord selection and a set of cotd tracking extras.
 * trackOpenedIntent reads those extras back from a received intent, strips them, and reports one
 * Opened event.
 */
package retention

import android.content.Context
import android.content.Intent

import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.services.ChordPicker

/**
 * Builds intents that open the existing Chords screen (ChordsLookupFragmentActivity)
 * for a specific chord.
 *
 * Attribution: if the intent carries [EXTRA_COTD_SOURCE], [trackOpenedIntent] emits
 * `Retention.ChordOfTheDay.Opened` for it.
 */
internal object ChordOfTheDayIntents {

    const val EXTRA_COTD_SOURCE: String = "cotd_source"
    const val EXTRA_COTD_CHORD_ID: String = "cotd_chord_id"
    const val EXTRA_COTD_CHORD_NAME: String = "cotd_chord_name"
    const val EXTRA_COTD_EPOCH_DAY: String = "cotd_day"
    const val EXTRA_COTD_SLOT: String = "cotd_slot"

    @JvmStatic
    fun createIntent(
        context: Context,
        entry: ChordPicker.ChordEntry,
        source: String,
        epochDay: Long,
        slot: Int
    ): Intent {
        return Intent(context, ChordsLookupFragmentActivity::class.java).apply {
            // The selection keys are not among the constants, so trackOpenedIntent leaves them in
            // place and the screen still gets its chord after tracking.
            putExtra("selected_chord", entry.chordId)
            BaseActivity.putSemitoneExtra(this, "selected_root", entry.root)
            putExtra(EXTRA_COTD_SOURCE, source)
            // The chord id is written twice: once for the screen and once under the tracking key
            // that is later removed.
            putExtra(EXTRA_COTD_CHORD_ID, entry.chordId)
            putExtra(EXTRA_COTD_CHORD_NAME, entry.displayName)
            putExtra(EXTRA_COTD_EPOCH_DAY, epochDay)
            putExtra(EXTRA_COTD_SLOT, slot)
            // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP reuses an existing
            // instance in the task by clearing activities above it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    @JvmStatic
    fun trackOpenedIntent(intent: Intent?) {
        val i = intent ?: return
        // Intents without a source are ignored. Other missing extras fall back: an intent lacking
        // the day reports epoch_day 0.
        val source = i.getStringExtra(EXTRA_COTD_SOURCE) ?: return
        val chordId = i.getIntExtra(EXTRA_COTD_CHORD_ID, 0)
        val chordName = i.getStringExtra(EXTRA_COTD_CHORD_NAME)
        val epochDay = i.getLongExtra(EXTRA_COTD_EPOCH_DAY, 0L)
        val slot = i.getIntExtra(EXTRA_COTD_SLOT, 0)

        // One-shot: remove the extras so the same intent is not tracked twice.
        i.removeExtra(EXTRA_COTD_SOURCE)
        // With the source already removed, a second call on this same Intent object stops at the
        // source check.
        i.removeExtra(EXTRA_COTD_CHORD_ID)
        i.removeExtra(EXTRA_COTD_CHORD_NAME)
        i.removeExtra(EXTRA_COTD_EPOCH_DAY)
        i.removeExtra(EXTRA_COTD_SLOT)

        RetentionTracker.trackChordOfTheDayOpened(
            source = source,
            chordId = chordId,
            chordName = chordName,
            epochDay = epochDay,
            slot = slot
        )
    }
}
