/*
 * Dispatches dialog button clicks through one listener, with kind choosing the action and three
 * untyped arguments cast to the types that branch expects. A mismatch between kind and argument
 * types throws ClassCastException at click time. Kind 0 shares a recorded song, kinds 1 and 2
 * forward to SongSheetViewerActivity handlers, kind 3 saves a chosen MIDI input device, and any
 * other kind advances a practice loop.
 */
package com.solnelin.pianocompanionengine

import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.SeekBar
import com.solnelin.pianocompanionengine.dto.RecordNoteDto
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.songbook.SongSheetAutoScroller
import com.solnelin.pianocompanionengine.songbook.SongSheetViewerActivity

class DialogClickListener(
    private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val named = first as RecordsDialog
                val name = second as String
                // This cast is unchecked because of erasure, so a wrong element type only fails
                // later when an element is read.
                val notes = third as Array<RecordNoteDto>
                val activity = named.hostActivity as PianoFragmentActivity
                activity.shareSong(name, notes)
            }

            1 -> SongSheetViewerActivity.onTempoDialogSaved(
                first as SongSheet, second as SeekBar, third as SongSheetViewerActivity, dialog, which
            )

            2 -> SongSheetViewerActivity.onAutoScrollDialogStarted(
                first as SongSheetViewerActivity, second as SongSheetAutoScroller, third as SeekBar, dialog, which
            )

            3 -> {
                val choices = first as app.midi.bluetooth.Choices
                val prefs = second as SharedPreferences
                val widget = third as app.midi.bluetooth.ChoiceWidget
                // which indexes choices.keys directly, so the list order must match the dialog's
                // items, and an out-of-range index throws.
                val chosenId = choices.keys[which]
                // The choice is saved before the widget callback runs, so the callback already
                // sees the new preference.
                prefs.edit().putString("midi_input_device", chosenId).apply()
                widget.onChoice.invoke(chosenId)
                dialog.dismiss()
            }

            else -> {
                val activity = first as PracticeActivity
                val loopRange = second as IntRange
                val event = third as practice.LoopState
                // The next loop keeps the same length and is clamped to the last bar: with bars
                // 5..8 and 10 bars, loopLen is 4 and the next loop is 9..10, and once the loop
                // ends at or past barCount the session finishes.
                val loopLen = loopRange.last - loopRange.first + 1
                activity.notesView.startAnimation()
                if (loopRange.last < activity.barCount()) {
                    val nextStart = loopRange.last + 1
                    val nextEnd = minOf(activity.barCount(), nextStart + loopLen - 1)
                    activity.startLoop(nextStart, nextEnd, "loop_done_next", event.settings)
                } else {
                    activity.finishSession()
                }
            }
        }
    }
}
