/*
 * Each public function turns one user action on the transcription screens into a fixed event name
 * plus a few parameters and forwards them to sendEvent. sendEvent copies them into a Bundle and
 * hands it to the shared Analytics tracker. Enum inputs are logged by their wire strings and
 * credit packs by their sku. Nothing here keeps state, so calls may come in any order.
 */
package com.solnelin.pianocompanionengine.transcribe

import android.content.Context
import android.os.Bundle
import app.transcribe.CreditPack
import com.solnelin.pianocompanionengine.Analytics

/**
 * Click-level analytics for audio → MIDI (a2m) surfaces. Parameters with a null value are
 * skipped, and every event also carries the `lite` flag.
 */
object TranscribeAnalytics {

    fun logOpen(c: Context, from: String) =
        sendEvent(c, "transcribe_open", "from" to from)

    fun logSubmit(c: Context, source: SourceKind, preview: Boolean) =
        sendEvent(
            c,
            "transcribe_submit",
            "source" to source.wire,
            "preview" to preview
        )

    fun logSubmitFailed(c: Context, reason: String) =
        sendEvent(c, "transcribe_submit_failed", "reason" to reason)

    fun logScanStart(c: Context) =
        sendEvent(c, "transcribe_scan_start")

    fun logConfirm(c: Context, source: SourceKind, mode: String) =
        sendEvent(
            c,
            "transcribe_confirm",
            "source" to source.wire,
            "mode" to mode
        )

    /**
     * When source is null, the source key is left out of the event, but supported is still sent.
     */
    fun logLink(c: Context, source: SourceKind?, supported: Boolean) =
        sendEvent(
            c,
            "transcribe_link",
            "source" to source?.wire,
            "supported" to supported
        )

    fun logMidiFile(c: Context, entitled: Boolean) =
        sendEvent(c, "transcribe_midi_file", "entitled" to entitled)

    /**
     * The error key is dropped for jobs whose errorCode is null; status goes out as its wire
     * string, for example "done".
     */
    fun logResultOpen(c: Context, job: TranscribeJob) =
        sendEvent(
            c,
            "transcribe_result_open",
            "source" to job.source.wire,
            "status" to job.status.wire,
            "error" to job.errorCode
        )

    /**
     * Speed is turned into a string here, so 1.0f is logged as "1.0".
     */
    fun logPlay(c: Context, speed: Float) =
        sendEvent(c, "transcribe_play", "speed" to speed.toString())

    fun logPractice(c: Context, job: TranscribeJob) =
        sendEvent(c, "transcribe_practice", "source" to job.source.wire)

    fun logShare(c: Context, format: String) =
        sendEvent(c, "transcribe_share", "format" to format)

    fun logUpsell(c: Context, from: String) =
        sendEvent(c, "transcribe_upsell", "from" to from)

    fun logCreditsView(c: Context, from: String) =
        sendEvent(c, "transcribe_credits_view", "from" to from)

    fun logPackPurchase(c: Context, pack: CreditPack) =
        sendEvent(c, "transcribe_pack_purchase", "sku" to pack.sku)

    fun logPackCheckout(c: Context, pack: CreditPack) =
        sendEvent(c, "transcribe_pack_checkout", "sku" to pack.sku)

    fun logPackPending(c: Context, pack: CreditPack) =
        sendEvent(c, "transcribe_pack_pending", "sku" to pack.sku)

    fun logRecentPractice(c: Context, from: String, position: Int) =
        sendEvent(
            c,
            "transcribe_recent_practice",
            "from" to from,
            "position" to position
        )

    fun logTrimOpen(c: Context, from: String, suggested: Boolean) =
        sendEvent(
            c,
            "transcribe_trim_open",
            "from" to from,
            "suggested" to suggested
        )

    /**
     * keptPct stays numeric through putInt, while the Boolean suggestion becomes the string "true"
     * or "false".
     */
    fun logTrimSave(c: Context, keptPct: Int, suggestion: Boolean) =
        sendEvent(
            c,
            "transcribe_trim_save",
            "kept_pct" to keptPct,
            "suggestion" to suggestion
        )

    fun logTrimReset(c: Context) =
        sendEvent(c, "transcribe_trim_reset")

    private fun sendEvent(context: Context, eventName: String, vararg params: Pair<String, Any?>) {
        val bundle = Bundle()
        // A caller key named lite would be replaced by the flag written after this loop, because
        // putString overwrites an existing key.
        for ((key, value) in params) {
            // Int and Long keep their numeric types, while Booleans and every other type are
            // stored through toString. For example, ("kept_pct" to 80, "suggestion" to true) gives
            // int 80 and string "true".
            when (value) {
                null -> Unit
                is Boolean -> bundle.putString(key, value.toString())
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        // Every event is stamped with the build variant flag.
        bundle.putString("lite", TranscribeFeatures.isTranscribeAvailable().toString())
        Analytics.getInstance().trackScreenEvent(context, eventName, bundle)
    }
}
