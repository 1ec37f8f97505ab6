package app.transcribe

import android.util.Log
import com.taldavia.nexus.NexusClient
import kotlin.jvm.functions.Function2

/** Sends a named event with its properties to [NexusClient], logging any failure. */
class AnalyticsTracker : Function2<String, Map<String, Any?>, Any?> {
    override fun invoke(
        name: String,
        props: Map<String, Any?>,
    ): Any? {
        // Catches every Throwable so an analytics failure never reaches the caller. Always returns
        // Unit.
        try {
            NexusClient.track(name, props)
        } catch (e: Throwable) {
            Log.w("TranscribeServer", "track $name: ${e.message}")
        }
        return Unit
    }

    companion object {
        val instance = AnalyticsTracker()
    }
}
