/*
 * Shows a single-choice list whose first row is a string formatted with beatsPerMeasure and whose
 * other rows are the BEAT_VALUES. Picking a row writes the segment's beats, runs onChanged and
 * closes the dialog. Because of the leading row, row numbers are one ahead of BEAT_VALUES indexes.
 */
package com.solnelin.pianocompanionengine.songbook

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianocompanionengine.ResourceIdTable

/**
 * Single-choice dialog for setting a [ChordSegment]'s beats. The first option (-1) follows the
 * measure length; the others are fixed beat counts.
 */
internal object BeatPickerDialog {

    private val BEAT_VALUES = intArrayOf(1, 2, 3, 4, 6, 8, 12, 16)

    private fun onBeatSelected(segment: ChordSegment, onChanged: () -> Unit, dialogInterface: DialogInterface, which: Int) {
        // Row 0 stores -1, and row n stores BEAT_VALUES[n - 1], so row 5 gives 6.
        segment.beats = if (which == 0) -1 else BEAT_VALUES[which - 1]
        onChanged()
        dialogInterface.dismiss()
    }

    fun showBeatPicker(context: Context, segment: ChordSegment, beatsPerMeasure: Int, onChanged: () -> Unit) {
        val options = ArrayList<CharSequence>()
        options.add(context.getString(ResourceIdTable.resIdCapLd, beatsPerMeasure))
        BEAT_VALUES.forEach { options.add(it.toString()) }
        // A positive beats value that is not in the list, such as 5, gives -1 here and falls back
        // to row 0, the same row used for zero or negative beats.
        val currentIndex = if (segment.beats > 0) BEAT_VALUES.indexOf(segment.beats) else -1
        val checked = when {
            segment.beats <= 0 -> 0
            currentIndex >= 0 -> currentIndex + 1
            else -> 0
        }
        AlertDialog.Builder(context)
            .setTitle(ResourceIdTable.resIdLowG0)
            .setSingleChoiceItems(options.toTypedArray(), checked) { dialogInterface, which ->
                onBeatSelected(segment, onChanged, dialogInterface, which)
            }
            .setNegativeButton(ResourceIdTable.resIdLowP0, null)
            .show()
    }
}
