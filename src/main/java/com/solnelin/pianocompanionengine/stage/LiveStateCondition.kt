package com.solnelin.pianocompanionengine.stage

internal class LiveStateCondition(
    private val activity: StageActivity
) : () -> Boolean {
    override fun invoke(): Boolean {
        return activity.touchInput &&
            activity.mode == StageActivity.PlaybackMode.LIVE &&
            activity.overlayView == null
    }
}
