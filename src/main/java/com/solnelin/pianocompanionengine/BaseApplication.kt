package com.solnelin.pianocompanionengine

import android.app.Application
import android.content.Context
import com.solnelin.pianochords.R
import com.taldavia.nexus.NexusClient
import com.taldavia.nexus.NexusConfig

/**
 * The application: keeps itself and its context where views and helpers that have no context of
 * their own (IconFactory, IconDrawables, KeyboardBitmapFactory, KeyboardImageCache, DialogHelper)
 * find them, tracks the activities through ActivityLifecycleTracker, and starts the analytics client.
 */
open class BaseApplication : Application() {

    /** Activities created and not yet destroyed, kept by ActivityLifecycleTracker. */
    var launchCount = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this))
        NexusClient.init(this, NexusConfig(endpoint = "https://analytics.example", apiKey = getString(R.string.nexus_api_key)))
    }

    companion object {
        lateinit var instance: BaseApplication
        lateinit var appContext: Context
    }
}
