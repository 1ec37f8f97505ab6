package com.solnelin.pianocompanionengine.services

import android.content.Context

/** The analytics tracker ServiceLocator hands out: one shared instance on the application context. */
class AnalyticsTracker {
    var appContext: Context? = null

    companion object {
        @Volatile
        var instance: AnalyticsTracker? = null
    }
}
