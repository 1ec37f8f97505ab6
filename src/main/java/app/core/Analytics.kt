package app.core

import android.content.Context

/** Event logging for the transcribe screens: name plus key/value pairs, sent as app events. */
object Analytics {
    fun track(context: Context, name: String, vararg props: Pair<String, Any?>) {
        AnalyticsTracker.logEvent(name, mapOf(*props))
    }

    fun logEvent(context: Context, name: String, vararg props: Pair<String, Any?>) {
        track(context, name, *props)
    }

    /** A button of the transcribe confirm sheet ([action]: which one). */
    fun trackConfirm(context: Context, action: String) {
        track(context, "transcribe_confirm", "action" to action)
    }
}
