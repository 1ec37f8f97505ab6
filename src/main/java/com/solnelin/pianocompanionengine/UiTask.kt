package com.solnelin.pianocompanionengine

import android.view.View
import android.widget.HorizontalScrollView
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import com.google.android.material.chip.ChipGroup
import app.tasks2.BackgroundTask2

/**
 * Multiplexed deferred UI task; [kind] selects the work to run.
 */
class UiTask(
    val value: Int,
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * Reorders arguments into (value, kind, target, payload); requestId becomes value.
     */
    constructor(requestId: Int, activity: BaseActivity, bookmark: Any?, kind: Int) :
        this(requestId, kind, activity, bookmark)

    /**
     * Always builds kind 1, the song batch task.
     */
    constructor(activity: PianoFragmentActivity, voicings: List<*>, value: Int) :
        this(value, 1, activity, voicings)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as PianoFragmentActivity
                @Suppress("UNCHECKED_CAST")
                val notes = payload as HashSet<Int>
                // Runs only for the latest request. A task superseded by a newer counter value
                // does nothing.
                if (value == activity.requestCounter.get()) {
                    // Names are looked up only for non-empty notes and when names are shown or the
                    // app isn't the full version.
                    val names = if (notes.isNotEmpty() &&
                        (UiHelper.shouldShowChordNames() || !UiHelper.isFullVersion())) {
                        UiHelper.getChordNamesForNotes(activity.applicationContext, notes)
                    } else {
                        emptyList()
                    }
                    // The result is handed back to the UI thread.
                    activity.runOnUiThread(BackgroundTask2(value, activity, notes, names))
                }
            }
            1 -> {
                val activity = target as PianoFragmentActivity
                @Suppress("UNCHECKED_CAST")
                val voicings = payload as List<SongRecord>
                activity.processSongBatch(voicings, value)
            }
            2 -> {
                val group = target as ChipGroup
                val scroller = payload as HorizontalScrollView
                group.findViewById<View>(value)?.let { child ->
                    val scrollX = child.left - (scroller.width - child.width) / 2
                    // Clamped at 0 so chips near the start don't scroll to a negative offset.
                    scroller.smoothScrollTo(scrollX.coerceAtLeast(0), 0)
                }
            }
            3 -> {
                (target as l3.a_2).b.p(value, payload)
            }
            else -> {
                val activity = target as StageLibraryActivity
                // Stale results and finishing activities are ignored.
                if (value == activity.pendingAction && !activity.isFinishing) {
                    val result = payload
                    if (result !is we.n_2) {
                        @Suppress("UNCHECKED_CAST")
                        activity.recentItems = result as List<SongItem>
                        activity.loadState = StageLibraryActivity.LoadState.OK
                    }
                    if (we.o_2.a(result) != null) activity.loadState = StageLibraryActivity.LoadState.FAILED
                    // The list is rebuilt after both success and failure.
                    activity.adapter.rebuild()
                }
            }
        }
    }
}
