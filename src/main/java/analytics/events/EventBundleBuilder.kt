/*
 * Builds the request Bundle for an analytics upload from an event type, an app id and a list of
 * events. For custom app events it adds a JSON array made by buildCustomEvents, which drops
 * implicit events unless the app's settings allow them. Each method returns null or false when
 * CrashShieldHandler flags it, and also when it throws.
 */
package analytics.events

import android.os.Bundle

import appevents.AppEvent

import appsettings.AppSettingsManager

import crashshield.CrashShieldHandler

import eventprocessing.EventProcessor

import org.json.JSONArray

object EventBundleBuilder {
    private val TAG = AppEvents::class.java.simpleName

    @JvmStatic
    fun buildEventBundle(eventType: AppEvents.EventType, applicationId: String, appEvents: List<AppEvent>): Bundle? {
        return if (CrashShieldHandler.isObjectCrashing(EventBundleBuilder::class.java)) {
            null
        }
        else try {
            val bundle = Bundle()
            bundle.putString("event", eventType.toString())
            bundle.putString("app_id", applicationId)
            if (AppEvents.EventType.CUSTOM_APP_EVENTS == eventType) {
                // A null array, for example after a caught failure, makes the non-null assertion
                // throw. The catch below then turns that into a null bundle.
                val events = buildCustomEvents(appEvents, applicationId)!!
                // A bundle is only returned when there is at least one custom event left to send.
                if (events.length() == 0) return null
                bundle.putString("custom_events", events.toString())
            }
            bundle
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, EventBundleBuilder::class.java)
            null
        }
    }

    private fun buildCustomEvents(appEvents: List<AppEvent>, applicationId: String): JSONArray? {
        return if (CrashShieldHandler.isObjectCrashing(this)) {
            null
        } else try {
            val events = JSONArray()
            // EventProcessor works on a mutable copy, so the caller's list is never handed to it.
            val eventsCopy = appEvents.toMutableList()
            EventProcessor.processEvents(eventsCopy)
            val enqueueEvents = isImplicitLoggingEnabled(applicationId)
            for (event in eventsCopy) {
                // The condition reduces to "implicit and not enabled". Explicit events are always
                // kept, and implicit ones are kept only when implicit logging is on.
                if (event.isImplicit() && (!event.isImplicit() || !enqueueEvents)) {
                    continue
                }
                events.put(event.getJsonObject())
            }
            events
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            null
        }
    }

    private fun isImplicitLoggingEnabled(applicationId: String): Boolean {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false
        }
        try {
            val settings = AppSettingsManager.queryAppSettings(applicationId, false)
            // Missing settings count as implicit logging being off.
            return settings?.supportsImplicitLogging() ?: false
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
        return false
    }
}
