/*
 * Dispatches two-argument callbacks by an integer variant, casting the untyped receiver and
 * arguments to the types that variant expects. Variant 0 shows a song sheet's overflow menu.
 * Variants 1 and 2 handle a tap and a preview request on a curated progression in a given key, and
 * log analytics before acting. Any other variant moves the key on and stops a preview that has
 * gone stale. The library activity's playbackQueue is shared state that every progression variant
 * either stops or checks against its currentId. Every variant returns Unit except the last, which
 * returns the next Semitone.
 */
package com.solnelin.pianocompanionengine.songbook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Semitone
import theory.Mode

/** Two-argument callbacks bound to a song sheet or progression library activity, chosen by [variant]. */
class LibraryCallbackRef(
    private val variant: Int,
    private val receiver: Any,
) : (Any?, Any?) -> Any {

    /**
     * Casts are unchecked per variant. Passing arguments of the wrong type for a variant throws a
     * ClassCastException, and a null argument fails its cast as well.
     */
    override fun invoke(first: Any?, second: Any?): Any {
        return when (variant) {
            // Passes the sheet and the tapped view straight to showOverflowMenu, with no
            // analytics.
            0 -> { (receiver as SongSheetLibraryActivity).showOverflowMenu(first as SongSheet, second as View); Unit }
            1 -> {
                val progression = first as CuratedProgression
                val semitone = second as Semitone
                val activity = receiver as ProgressionLibraryActivity
                // Locked progressions in the lite version only show the upgrade prompt.
                if (!progression.isFree && AppSettings.instance.let { it.isLite && !it.isUnlocked }) {
                    val bundle = Bundle()
                    bundle.putString("id", progression.id)
                    bundle.putString("category", progression.category.key)
                    Analytics.getInstance().logScreenEvent("ProgressionLibrary", "progression_locked_tap", bundle)
                    activity.warnLiteVersion(3)
                } else {
                    val bundle = Bundle()
                    bundle.putString("id", progression.id)
                    bundle.putString("category", progression.category.key)
                    bundle.putBoolean("isFree", progression.isFree)
                    bundle.putString("key", semitone.toString())
                    bundle.putInt("tempo", progression.tempoBpm)
                    // Any preview is stopped before leaving the list, whether the choice is
                    // returned to the caller or a new screen is opened.
                    activity.playbackQueue.cancel()
                    // In pick mode the choice goes back to the caller as an OK result and this
                    // activity finishes. Otherwise the progression is opened in
                    // ChordProgressionActivity under differently named, library-prefixed extras.
                    if (activity.selectMode) {
                        Analytics.getInstance().logScreenEvent("ProgressionLibrary", "progression_selected", bundle)
                        val intent = Intent()
                        intent.putExtra("progression_id", progression.id)
                        intent.putExtra("key_note", semitone.value)
                        val accidental = semitone.accidental
                        // The accidental extra is written only when the key has one, so a missing
                        // key_accidental means the semitone carried no accidental.
                        if (accidental != null) {
                            intent.putExtra("key_accidental", accidental.name)
                        }
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    } else {
                        Analytics.getInstance().logScreenEvent("ProgressionLibrary", "progression_loaded", bundle)
                        val intent = Intent(activity, ChordProgressionActivity::class.java)
                        intent.putExtra("library_progression_id", progression.id)
                        intent.putExtra("library_key_note", semitone.value)
                        val accidental = semitone.accidental
                        if (accidental != null) {
                            intent.putExtra("library_key_accidental", accidental.name)
                        }
                        activity.startActivity(intent)
                    }
                }
                Unit
            }
            2 -> {
                val progression = first as CuratedProgression
                val semitone = second as Semitone
                val activity = receiver as ProgressionLibraryActivity
                val bundle = Bundle()
                bundle.putString("id", progression.id)
                bundle.putString("category", progression.category.key)
                bundle.putBoolean("isFree", progression.isFree)
                bundle.putString("key", semitone.toString())
                Analytics.getInstance().logScreenEvent("ProgressionLibrary", "progression_previewed", bundle)
                val player = activity.playbackQueue
                // Tapping the playing progression stops it; any other one starts playing.
                if (player.currentId == progression.id) {
                    player.cancel()
                } else {
                    val track = Track(progression.tempoBpm, 4)
                    track.setPlayOnce(false)
                    val steps = progression.pattern.copyOf()
                    track.RemoveAll()
                    val harmonizer = Mode.create(progression.mode, AppContainer.instance.chordFilter)
                    // Each step of the copied pattern becomes one chord item, harmonized in the
                    // tapped key by the triads of the progression's mode.
                    for (step in steps) {
                        track.addItem(harmonizer.buildChord(step, semitone), 4, 1, 1, false)
                    }
                    JsonUtil.resetTrackKey(track)
                    // The queue records the id and tells its callback, so the card shows stop.
                    player.play(progression.id, track)
                }
                Unit
            }
            else -> {
                val progression = first as CuratedProgression
                val semitone = second as Semitone
                val player = (receiver as ProgressionLibraryActivity).playbackQueue
                // Moves the key by 1 via Semitone.Add with sharp spelling. If Add returns null,
                // the key becomes C.
                val next = semitone.Add(1, Accidental.Sharp) ?: Semitone.C
                // Only a preview of this same progression is stopped, since it was built in the
                // old key. A preview of any other progression keeps playing.
                if (player.currentId == progression.id) {
                    player.cancel()
                }
                // The new key is returned for the caller to apply.
                next
            }
        }
    }
}
