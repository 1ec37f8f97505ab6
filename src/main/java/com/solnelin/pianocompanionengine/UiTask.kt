/*
 * Wraps several deferred UI jobs in one Runnable, picked by kind, with target and payload cast for
 * each kind. Kind 1 passes a voicing list and value to a PianoFragmentActivity. Kind 2 centres a
 * chip in a horizontal scroller. Other kinds apply a loader result to a StageLibraryActivity. The
 * secondary constructors only reorder arguments for their callers.
 */
package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.HorizontalScrollView
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.google.android.material.chip.ChipGroup

/**
 * Multiplexed deferred UI task; [kind] selects the work to run. (The chord-name hints of
 * PianoFragmentActivity, once kind 0, are looked up by its own updateChordHints.)
 */
class UiTask(
    val value: Int,
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * The request id becomes value. With a kind other than 1 or 2, run casts the activity to
     * StageLibraryActivity.
     */
    constructor(requestId: Int, activity: BaseActivity, bookmark: Any?, kind: Int) :
        this(requestId, kind, activity, bookmark)

    constructor(activity: PianoFragmentActivity, voicings: List<*>, value: Int) :
        this(value, 1, activity, voicings)

    override fun run() {
        when (kind) {
            1 -> {
                val activity = target as PianoFragmentActivity
                val voicings = payload as List<*>
                activity.processSongBatch(voicings, value)
            }
            2 -> {
                val group = target as ChipGroup
                val scroller = payload as HorizontalScrollView
                // value is the chip's view id; an unknown id leaves the scroll unchanged.
                group.findViewById<View>(value)?.let { child ->
                    val scrollX = child.left - (scroller.width - child.width) / 2
                    scroller.smoothScrollTo(scrollX.coerceAtLeast(0), 0)
                }
            }
            else -> {
                val activity = target as StageLibraryActivity
                // A result whose request id no longer matches pendingAction is stale and dropped.
                if (value == activity.pendingAction && !activity.isFinishing) {
                    // The payload is the loader's Result: its songs on success, its error otherwise.
                    val result = payload as Result<*>
                    if (result.isSuccess) {
                        @Suppress("UNCHECKED_CAST")
                        activity.recentItems = result.getOrNull() as List<PracticeCatalogSong>
                        activity.loadState = StageLibraryActivity.LoadState.OK
                    }
                    // Whether the result succeeds or fails, the adapter is rebuilt afterwards.
                    if (result.exceptionOrNull() != null) activity.loadState = StageLibraryActivity.LoadState.FAILED
                    activity.adapter.rebuild()
                }
            }
        }
    }
}
