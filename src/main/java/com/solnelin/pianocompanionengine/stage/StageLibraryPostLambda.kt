package com.solnelin.pianocompanionengine.stage

import com.solnelin.pianocompanionengine.UiTask

/** Posts a finished result back to the activity's main-thread handler. */
class StageLibraryPostLambda(
    private val activity: StageLibraryActivity,
    private val fn: Int,
) : (Result<Any?>) -> Unit {

    /**
     * The result is handed on through mainHandler, so the activity handles it on that handler's
     * thread.
     */
    override fun invoke(result: Result<Any?>) {
        activity.mainHandler.post(UiTask(fn, activity, result, 4))
    }
}
