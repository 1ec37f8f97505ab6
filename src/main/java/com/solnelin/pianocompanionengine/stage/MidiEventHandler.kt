package com.solnelin.pianocompanionengine.stage

internal class MidiEventHandler(
    private val activity: StageActivity
) : (Int, Boolean) -> Unit {
    override fun invoke(note: Int, isOn: Boolean) {
        when {
            activity.touchInput && activity.mode == StageActivity.PlaybackMode.LIVE -> {
                val nowNanos = System.nanoTime()
                if (isOn) {
                    activity.noteOn(nowNanos, note, false, 90)
                } else {
                    activity.noteOff(nowNanos, note)
                }
            }
            activity.overlayView != null && isOn -> activity.dismissOverlay()
            activity.mode == StageActivity.PlaybackMode.REPLAY && isOn -> {
                if (activity.mode == StageActivity.PlaybackMode.REPLAY) {
                    activity.stopPlayer()
                    activity.mode = StageActivity.PlaybackMode.LIVE
                    activity.controlsVisible = true
                    activity.refreshUi()
                    activity.scheduleIdleDemo()
                }
            }
            isOn -> activity.handleBack()
        }
    }
}
