/*
 * Toggles the simplified-degrees setting on each single tap and redraws the chord intervals view.
 * onDown returns true so every touch-down counts as handled.
 */
package com.solnelin.pianocompanionengine

import android.view.GestureDetector
import android.view.MotionEvent

class ChordGestureListener internal constructor(
    private val view: ChordIntervalsView,
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        AppSettings.getInstance().isSimplifiedDegrees =
            (!AppSettings.getInstance().isSimplifiedDegrees)
        view.invalidate()
        return true
    }
}
