package com.solnelin.pianocompanionengine.stage

import android.widget.Toast

import com.solnelin.pianochords.R

import app.util2.AppFeatureHelper

internal class StageTickRunnable(
    private val activity: StageActivity
) : Runnable {
    override fun run() {
        val now = System.nanoTime()
        if (activity.recorder.isPlaying()) {
            val position = activity.recorder.playbackPositionMs(now)
            activity.recChip.text = buildString {
                append("\u25CF  ")
                append(AppFeatureHelper.formatDuration(position))
                if (!StageActivity.isPro()) {
                    append(" / ")
                    append(AppFeatureHelper.formatDuration(20000L))
                }
            }
            var endReached = false
            synchronized(activity.recorder.lock) {
                if (activity.recorder.playing &&
                    activity.recorder.playbackElapsedMs(now) >= activity.recorder.horizonMs
                ) {
                    endReached = true
                }
            }
            if (endReached) {
                activity.stopRecording()
                Toast.makeText(activity, R.string.stage_free_limit, Toast.LENGTH_LONG).show()
                activity.logEvent(
                    "stage_upsell",
                    "reason" to "length"
                )
            }
        } else if (activity.mode == StageActivity.PlaybackMode.REPLAY) {
            val currentTake = activity.take
            if (currentTake != null) {
                val position = (now - activity.replayStartNanos) / 1_000_000L
                activity.timer.text =
                    AppFeatureHelper.formatDuration(position.coerceIn(0L, currentTake.duration)) +
                        " / " +
                        AppFeatureHelper.formatDuration(currentTake.duration)
            }
        }
        val snapshot = activity.pendingSource
        val source = activity.connectedMidiNames().joinToString("|")
        if (source != snapshot) {
            activity.pendingSource = source
            activity.onMidiDevicesChanged()
        }
        activity.mainHandler.postDelayed(this, 100L)
    }
}
