/*
 * Sends list taps from four screens through one listener, with kind choosing the branch. The
 * branches open a history entry or the purchase screen, load or overwrite a stored record, build a
 * track from a progression pattern, or load or overwrite a song. owner is cast to the screen type
 * its kind expects, so a mismatched pair throws ClassCastException. In save mode the record and
 * song branches only ask for confirmation and pass the item to a dialog-button listener. Otherwise
 * they load the item and dismiss the dialog.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.sequencer.Song
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.HistoryService
import com.solnelin.pianocompanionengine.services.ProgressionPattern
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Semitone
import theory.Mode
import app.chords.ui.ChordProgressionDialog
import app.chords.ui.PatternsDialog
import app.chords.ui.SongDialogButtonListener
import app.util2.FeatureScreens

class ItemClickDispatcher(private val owner: Any, private val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (kind) {
            // HistoryActivity
            0 -> {
                val activity = owner as HistoryActivity
                // Any position at or past the entries count counts as the locked row. With 5
                // entries, tapping position 5 logs an unlock tap and opens the purchase screen
                // with code 4 instead of a history entry.
                if (position >= (activity.adapter.entries as List<*>).size) {
                    Analytics.getInstance().logObjectScreen(activity, "History.UnlockTap")
                    FeatureScreens.openPurchaseFromActivity(
                        4,
                        activity,
                    )
                    return
                }
                // If there is no item at this position, the tap does nothing.
                val entry = activity.adapter.getItem(position) as HistoryService.Entry? ?: return
                UiHelper.startActivityWithTransition(
                    activity, UiHelper.createHistoryIntent(activity, entry), activity,
                )
            }

            // RecordsDialog
            1 -> {
                val dialog = owner as RecordsDialog
                val pianoRecordItemDto = parent.getItemAtPosition(position) as PianoRecordItemDto
                // In save mode, tapping an existing record asks before overwriting it, naming the
                // record. The prompt cannot be cancelled, so the user must answer. Yes hands the
                // record to DeleteDialogClickListener with kind 1, and No only closes the prompt.
                if (dialog.saveMode) {
                    val confirmOverride = AlertDialog.Builder(dialog.activity).apply {
                        setMessage(dialog.activity.resources.getString(R.string.overwrite_record, pianoRecordItemDto.name))
                        setCancelable(false)
                        setPositiveButton(R.string.yes, DeleteDialogClickListener(dialog, pianoRecordItemDto, 1))
                        setNegativeButton(R.string.no, null)
                    }
                    confirmOverride.show()
                    return
                }
                // Both storage and the record id are asserted non-null. If either is null, the tap
                // throws before anything loads or the dialog closes.
                val record = dialog.storage!!.getRecord(pianoRecordItemDto.id!!)
                dialog.activity.loadRecord(record)
                dialog.dismiss()
            }

            // PatternsDialog
            2 -> {
                val dialog = owner as PatternsDialog

                val activity = dialog.activity
                // When warnLiteVersion returns true, the tap is ignored and the track is left
                // untouched.
                if (activity.warnLiteVersion(3)) {
                    return
                }

                val track = activity.track
                // The spinner position is used directly as the semitone index and spelled with
                // sharps.
                val root = Semitone[dialog.rootSpinner.selectedItemPosition, Accidental.Sharp]
                val pattern = dialog.patternList.adapter.getItem(position) as ProgressionPattern
                // The three pickers are asserted non-null, so they must be set up before any item
                // can be tapped.
                val octave = dialog.octavePicker!!.value
                val duration = dialog.durationPicker!!.value
                val repeats = dialog.repeatsPicker!!.value

                // The track is cleared first so that the pattern replaces its contents instead of
                // adding to them. Each degree then adds one chord with the same octave, duration
                // and repeat count, so a four-degree pattern gives four track items.
                track.RemoveAll()
                val mode = Mode.create(pattern.mode, AppContainer.instance.chordFilter)
                pattern.degrees.forEach {
                    track.addItem(
                        mode.buildChord(it, root),
                        octave,
                        duration,
                        repeats,
                        false,
                    )
                }
                // The key is reset and the activity reloads its items before the dialog closes, so
                // the screen shows the new progression.
                JsonUtil.resetTrackKey(activity.track)
                activity.ItemsReloaded()
                dialog.dismiss()
            }

            // ChordProgressionDialog
            else -> {
                val dialog = owner as ChordProgressionDialog
                val song = parent.getItemAtPosition(position) as Song
                song.id
                if (dialog.saveMode) {
                    val confirmOverride = AlertDialog.Builder(dialog.activity).apply {
                        setMessage(dialog.activity.resources.getString(R.string.overwrite_record, song.name))
                        setCancelable(false)
                        // Works like the record overwrite prompt, but Yes passes the song to
                        // SongDialogButtonListener with kind 1.
                        setPositiveButton(R.string.yes, SongDialogButtonListener(song, dialog, 1))
                        setNegativeButton(R.string.no, null)
                    }
                    confirmOverride.show()
                } else {
                    // If no listener is set, the song is silently dropped, but the dialog still
                    // closes.
                    dialog.listener?.onSongLoaded(song)
                    dialog.dismiss()
                }
            }
        }
    }
}
