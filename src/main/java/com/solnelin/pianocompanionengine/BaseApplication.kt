package com.solnelin.pianocompanionengine

import android.app.Application
import android.content.Context

/**
 * The application: keeps itself and its context where views and helpers that have no context of
 * their own (IconFactory, IconDrawables, KeyboardBitmapFactory, KeyboardImageCache, DialogHelper)
 * find them, and tracks the activities through ActivityLifecycleTracker.
 */
open class BaseApplication : Application() {

    /** Activities created and not yet destroyed, kept by ActivityLifecycleTracker. */
    var launchCount = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this))
    }

    companion object {
        lateinit var instance: BaseApplication
        lateinit var appContext: Context
    }
}
