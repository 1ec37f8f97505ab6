/*
 * Wraps Android view, display and file calls. Each method is a single platform call except
 * isTablet, which combines the screen size class with the display density.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import java.io.File

object ViewHelper {
    fun getPointerCount(event: MotionEvent): Int = event.pointerCount
    fun getPointerX(event: MotionEvent, index: Int): Float = event.getX(index)
    fun getPointerY(event: MotionEvent, index: Int): Float = event.getY(index)
    /**
     * Passing false as ownerOnly grants read permission to all users, not just the owner.
     */
    fun makeReadable(pathToFile: File) { pathToFile.setReadable(true, false) }
    /**
     * Returns true only when the size bucket is 4 or LARGE and densityDpi is one of the five
     * listed densities, so a large screen at xxhigh density returns false. The context is cast to
     * Activity only after the size check passes.
     */
    fun isTablet(activityContext: Context): Boolean {
        return ((activityContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == 4 ||
                (activityContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) &&
                run {
                    val metrics = DisplayMetrics()
                    (activityContext as Activity).windowManager.defaultDisplay.getMetrics(metrics)
                    metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
                }
    }
    fun overrideTransition(activity: Activity, enterAnim: Int, exitAnim: Int) {
        activity.overridePendingTransition(enterAnim, exitAnim)
    }
    fun enableFastScrollAlways(listView: ListView) {
        // The fast-scroll thumb stays visible at all times, not only during scrolling.
        listView.isFastScrollAlwaysVisible = true
    }
    fun applyLayerType(view: View, layerType: Int, paint: Paint?) {
        view.setLayerType(layerType, paint)
    }
}
