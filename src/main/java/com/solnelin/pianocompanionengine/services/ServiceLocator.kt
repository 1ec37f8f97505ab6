/*
 * Process-wide locator that creates itself once, derives a stable device UUID on first
 * construction, and hands out shared config and analytics singletons. getInstance keeps the first
 * instance, so later callers' contexts are ignored. The constructor stores the context statically
 * and, if deviceId is unset, reads a UUID saved in default shared preferences or derives one from
 * ANDROID_ID, then saves it so later launches reuse it. getConfig and getTracker create their
 * singletons lazily under the instance lock.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.preference.PreferenceManager
import android.provider.Settings

import java.util.UUID

class ServiceLocator(context: Context) {

    companion object {
        private var instance: ServiceLocator? = null
        private var appContext: Context? = null
        @Volatile
        var deviceId: UUID? = null
            private set

        @Synchronized
        fun getInstance(context: Context): ServiceLocator? {
            if (instance == null) instance =
                ServiceLocator(context)
            return instance
        }
    }

    init {
        appContext = context

        // The outer check skips locking once deviceId is set; the inner check under the class lock
        // stops two constructors from both generating and storing different IDs.
        if (deviceId == null) {
            // double-checked locking
            synchronized(ServiceLocator::class.java) {
                if (deviceId == null) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(
                        appContext
                    )
                    val uniqueId = prefs.getString("unique_id", null)
                    if (uniqueId != null) {
                        deviceId = UUID.fromString(uniqueId)
                    } else {
                        val id = Settings.Secure.getString(
                            appContext!!.contentResolver,
                            Settings.Secure.ANDROID_ID
                        )

                        // Use the Android ID unless it's broken, in which case fallback on a random
                        // number; the result is stored to the prefs
                        deviceId =
                            if ("9774d56d682e549c" == id || id == null) {
                                UUID.randomUUID()
                            } else {
                                // nameUUIDFromBytes gives a name-based UUID, so the same
                                // ANDROID_ID always maps to the same deviceId.
                                UUID.nameUUIDFromBytes(id.toByteArray())
                            }
                        prefs.edit().putString("unique_id", deviceId.toString()).apply()
                    }
                }
            }
        }
    }

    @Synchronized
    fun getConfig(): Singleton {
        if (Singleton.instance == null) {
            Singleton.instance = Singleton()
        }
        return Singleton.instance!!
    }

    @Synchronized
    fun getTracker(mContext: Context?): AnalyticsTracker {
        if (AnalyticsTracker.Companion.instance == null) {
            val tracker = AnalyticsTracker()
            // The tracker keeps the application context; mContext is only dereferenced on the
            // first call.
            tracker.appContext = mContext!!.applicationContext
            AnalyticsTracker.Companion.instance = tracker
        }
        val result =
            AnalyticsTracker.Companion.instance!!
        return result
    }
}
