/*
 * Toggles the simplified degrees setting on each single tap of the chord intervals view, saving it
 * and then redrawing the view.
 */
package com.solnelin.pianocompanionengine

import android.view.GestureDetector
import android.view.MotionEvent

class SimplifiedDegreesGestureListener(
    private val view: ChordIntervalsView
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        // Returning true from onDown lets GestureDetector go on to report the tap.
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val settings = AppSettings.getInstance()
        val newValue = !settings.simplifiedDegrees
        AppSettings.saveBoolean("simplified_degrees", newValue)
        settings.simplifiedDegrees = newValue
        view.invalidate()
        return true
    }
}
