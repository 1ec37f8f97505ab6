/*
 * Counts activities through lifecycle callbacks: app.launchCount rises on create and falls on
 * destroy, startedCount rises on start and falls on stop, and both are clamped at zero.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleTracker(private val app: BaseApplication) : Application.ActivityLifecycleCallbacks {

    var startedCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        app.launchCount++
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0) {
            startedCount = 0
            UiHelper.flag = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        app.launchCount--
        if (app.launchCount < 0) {
            app.launchCount = 0
        }
        val cnt = app.launchCount
    }
}
