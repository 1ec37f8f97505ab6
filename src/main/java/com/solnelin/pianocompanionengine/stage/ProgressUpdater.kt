/*
 * Shows a progress fraction as a whole percent in the label and the bar, through the activity's
 * handler.
 */
package com.solnelin.pianocompanionengine.stage

import android.widget.ProgressBar
import android.widget.TextView

import com.solnelin.pianocompanionengine.ResourceIdTable

internal class ProgressUpdater(
    private val activity: StageActivity,
    private val label: TextView,
    private val bar: ProgressBar
) : (Float) -> Unit {
    override fun invoke(v: Float) {
        // The views change later, on the handler's thread rather than the caller's.
        activity.handler.post { updateProgress(label, activity, v, bar) }
    }

    private fun updateProgress(label: TextView, activity: StageActivity, v: Float, bar: ProgressBar) {
        label.text = activity.getString(
            ResourceIdTable.progressPercent,
            (v * 100).toInt()
        )
        // 0.456 gives 45 because toInt truncates, so the label and the bar show the same value.
        bar.progress = (v * 100).toInt()
    }
}
