/*
 * Touch listener whose kind picks one of five behaviours and casts target to the type that
 * behaviour needs. Kinds 0, 2 and 3 return false, so the view still handles the event itself. Kind
 * 1 returns whatever SongSheetAutoScroller.stopOnTouchDown returns, and the last kind returns true
 * and consumes the whole gesture.
 */
package com.solnelin.pianocompanionengine

import android.view.MotionEvent
import android.view.View
import com.solnelin.pianocompanionengine.songbook.SongSheetAutoScroller
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.google.android.material.search.SearchView

class DispatchingTouchListener(private val target: Any, private val kind: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean = when (kind) {
        // A press cancels the pending timeout; release or cancel schedules it again after 5 s.
        0 -> {
            val activity = target as PurchaseActivity2
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Only a timeout runnable that is currently set is removed.
                    val loadTimeout = activity.loadTimeoutRunnable
                    if (loadTimeout != null) {
                        activity.retryHandler?.removeCallbacks(loadTimeout)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activity.scheduleLoadTimeout(5000L)
            }
            false
        }
        1 -> SongSheetAutoScroller.stopOnTouchDown(target as SongSheetAutoScroller, view, event)
        2 -> {
            val searchView = target as SearchView
            if (searchView.c()) {
                searchView.b()
            }
            false
        }
        3 -> {
            val endIconDelegate = target as com.google.android.material.textfield.h_2
            if (event.action == MotionEvent.ACTION_UP) {
                // If o was stored 1000 ms ago, 1000 > 300, so m is cleared before t runs; at 200
                // ms m stays as it was. A negative gap also clears it.
                val startTime = System.currentTimeMillis() - endIconDelegate.o
                if (startTime < 0 || startTime > 300L) {
                    endIconDelegate.m = false
                }
                endIconDelegate.t()
                endIconDelegate.m = true
                endIconDelegate.o = System.currentTimeMillis()
            }
            false
        }
        // Sends control change 64 with value 127 while pressed and 0 on release.
        else -> {
            val activity = target as StageActivity
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    activity.onControlChange(System.nanoTime(), 64, 127)
                    view.isPressed = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    activity.onControlChange(System.nanoTime(), 64, 0)
                    view.isPressed = false
                    // This branch consumes the events, so the view's own click handling would not
                    // run; performClick is therefore called here, on cancel as well as on release.
                    view.performClick()
                }
            }
            true
        }
    }
}
