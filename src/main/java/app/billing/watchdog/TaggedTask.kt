/*
 * Runs one of many unrelated small jobs as a Runnable, chosen by an integer kind, and casts the
 * captured target and argument to the types that kind expects, so a mismatched pair fails with a
 * ClassCastException. Some kinds hand work on: kind 1 fetches settings and then posts a new kind 2
 * task to the button's activity UI thread, and the last branch parses a file and posts the result
 * through the stage activity's handler. Several kinds change shared state under a lock and call
 * listeners only after releasing it. Kind 13 is a playback loop that keeps writing metronome audio
 * until the engine stops running.
 */
package app.billing.watchdog

import android.content.Context
import android.graphics.Typeface
import android.media.AudioTrack
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.r0_2
import androidx.lifecycle.v_2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AnalyticsLogger
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.BillingQueryListener
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.DeferredLoader
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.MultiTypeWrapper
import com.solnelin.pianocompanionengine.ResultListener
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.facebook.login.widget.LoginButton
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.material.datepicker.g0_2
import com.google.android.material.textfield.TextInputLayout
import com.tiktok.appevents.TTAppEventLogger
import app.async.Resolution
import app.async.ResolutionCallback
import app.metronome.ui.BeatDotsUpdater
import app.metronome.ui.MetronomeEngine
import app.midi.bluetooth.ChoiceWidget
import app.stage.MidiFile
import app.stage.StageRunnable
import app.tasks.ListenerAdapter
import appsettings.AppSettings
import appsettings.AppSettingsFetcher
import billing.ProductQueryManager
import billing.ProductType
import billing.PurchaseQueryResult
import billing.SeederChordReference
import codeless.ClickEventPredictor
import compat.ColorCompat
import completion.FutureCompleter
import crashguard.CrashGuard
import deferred.DeferredProvider
import deferred.ProviderSet
import executors.DelegateFuture
import executors.PriorityThreadFactory
import futures.BaseFuture
import onboarding.JazzDemoStep
import onboarding.ScalesDemoPage
import practice.PracticeSongApi
import store.ProductOffer
import tagging.ViewTagger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.Callable
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A [Runnable] that runs one of several small tasks, chosen by [kind], on the captured [target] and [arg].
 */
class TaggedTask(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val arg: Any?) : Runnable {

    /**
     * Takes the kind last and casts the function to Lambda, so a function object that is not a
     * Lambda subclass throws here; kinds 19 and 20 cast it back to a one-argument function.
     */
    constructor(function: Function1<*, *>, arg: Serializable?, kind: Int) : this(kind, function as Lambda<*>, arg)

    /**
     * Each branch reads target and arg only through casts matching its kind; the final else branch
     * catches every kind above 28 as well as any negative value.
     */
    override fun run() {
        when (kind) {
            // Passes the loaded typeface, possibly null, straight to the plan.
            0 -> (target as CreditsPlan).onTypefaceLoaded(arg as Typeface?)
            1 -> {
                val appId = target as String
                val loginButton = arg as LoginButton
                // The settings fetch runs on whatever thread executes this task, and its result is
                // then moved to the UI thread.
                val callback = AppSettingsFetcher.querySettings(appId, false)
                // Posts a new task of kind 2 with the fetched result, so the tooltip check below
                // always runs on the button's activity UI thread.
                loginButton.activity.runOnUiThread(TaggedTask(2, loginButton, callback))
            }
            2 -> {
                val loginButton = target as LoginButton
                val data = arg as AppSettings?
                if (!CrashGuard.isCrashing(loginButton) && data != null) {
                    try {
                        // Shows the tooltip only when the settings enable it and the button is
                        // currently visible.
                        if (data.tooltipEnabled && loginButton.visibility == View.VISIBLE) {
                            loginButton.h(data.tooltipText)
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, loginButton)
                    }
                }
            }
            3 -> {
                val token = target as r0_2
                val r = arg as Runnable
                // The finally block makes sure the token call happens even when the wrapped
                // runnable throws.
                try { r.run() } finally { token.a() }
            }
            4 -> {
                val act = target as ChordsLookupFragmentActivity
                val wrapper = arg as MultiTypeWrapper
                // Refreshes and logs only after a lifecycle check against STARTED passes.
                if ((act.lifecycle as v_2).c.a(androidx.lifecycle.n_2.STARTED)) {
                    act.refreshSearch()
                    // Logs only a non-empty search; the results list is read with a non-null
                    // assertion, so it must be set whenever a search string is.
                    if (act.searchString != null && act.searchString!!.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("search_string", act.searchString)
                        bundle.putInt("results", act.searchResults!!.size)
                        AnalyticsLogger.getInstance().logEvent(bundle, wrapper, "chord_toolbar_search")
                    }
                }
            }
            5 -> {
                // Query the owned in-app purchases once and hand them to the listener.
                val manager = target as BillingManager
                val listener = arg as ResultListener
                // Each run starts a fresh purchase list and id set, so repeated queries never
                // share collected purchases.
                val finalResult = f3_2(28)
                val createdPurchases = ArrayList<Purchase>()
                val alreadyCreatedIds = HashSet<String?>()
                manager.mBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                    BillingQueryListener(
                        manager,
                        listener,
                        finalResult,
                        createdPurchases,
                        alreadyCreatedIds,
                        0
                    )
                )
            }
            6 -> {
                val client = target as BillingClient
                val activity = arg as MainMenuActivity
                try {
                    val params = InAppMessageParams.newBuilder()
                        .addInAppMessageCategoryToShow(
                            InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL
                        )
                        .build()
                    // The listener adapter receives the client and kind 5.
                    client.showInAppMessages(activity, params, ListenerAdapter(client, 5))
                } catch (t: Throwable) {
                    // Any failure while showing the messages is logged and the billing connection
                    // is ended.
                    Log.w("PlayInAppMessages", "show: ${t.message}")
                    client.endConnection()
                }
            }
            7 -> {
                val self = target as DeferredLoader
                val failure = arg as Ref.ObjectRef<Throwable?>
                val continuations: ArrayList<Function0<*>>
                // The flag reset and the snapshot of pending callbacks happen under one lock, so a
                // callback registered concurrently either lands in this snapshot or sees loading
                // already false.
                synchronized(self.lock) {
                    self.loading = false
                    continuations = ArrayList(self.pendingCallbacks)
                    self.pendingCallbacks.clear()
                }
                // On a recorded failure this throws before any callback runs; since the pending
                // list was already cleared, those callbacks are not run.
                failure.element?.let {
                    throw RuntimeException("start-up load failed", it)
                }
                // Callbacks run outside the lock, so the lock is not held while they execute.
                continuations.forEach { it() }
            }
            8 -> {
                val activity = target as ScaleLookupFragmentActivity
                val s = arg as Scale
                // Drops the scale silently when the activity is already finishing.
                if (!activity.isFinishing) activity.showScale(s)
            }
            9 -> {
                val activity = target as ScaleLookupFragmentActivity
                val wrapper = arg as MultiTypeWrapper
                // Same flow as kind 4, but the search string and result count come from the list
                // fragment and its adapter.
                if ((activity.lifecycle as v_2).c.a(androidx.lifecycle.n_2.STARTED)) {
                    activity.refreshSearch()
                    if (activity.listFragment!!.searchString != null && activity.listFragment!!.searchString!!.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("search_string", activity.listFragment!!.searchString)
                        // The logged result count is the adapter's item count at this moment.
                        bundle.putInt("results", activity.listFragment!!.listView.adapter.count)
                        AnalyticsLogger.getInstance().logEvent(bundle, wrapper, "scale_toolbar_search")
                    }
                }
            }
            10 -> {
                val instance = target as com.facebook.login.w_2
                val parameters = arg as Bundle
                // CrashGuard is keyed by the class here rather than by the instance, so one crash
                // disables the heartbeat for every instance.
                if (!CrashGuard.isCrashing(com.facebook.login.w_2::class.java)) {
                    try {
                        instance.a(parameters, "fb_mobile_login_heartbeat")
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, com.facebook.login.w_2::class.java)
                    }
                }
            }
            11 -> {
                val picker = target as com.google.android.material.datepicker.h_2
                val text = arg as String
                val invalidInputTextView: TextInputLayout = picker.d
                val simpleFormat: DateFormat = picker.e
                val context: Context = invalidInputTextView.context
                // Non-breaking spaces keep the format and the example on one line each.
                val supportingText = "${context.getString(R.string.mtrl_picker_invalid_format)}\n${
                    String.format(
                        context.getString(R.string.mtrl_picker_invalid_format_use),
                        text.replace(' ', '\u00a0')
                    )
                }\n${
                    String.format(
                        context.getString(R.string.mtrl_picker_invalid_format_example),
                        simpleFormat.format(Date(g0_2.h().timeInMillis)).replace(' ', '\u00a0')
                    )
                }"
                // Setting the error shows the three lines under the input field before the picker
                // call that follows.
                invalidInputTextView.error = supportingText
                picker.a()
            }
            12 -> {
                val self = target as TTAppEventLogger
                val reason = arg as TTAppEventLogger.FlushReason
                // Hands the logger and the flush reason to its static helper.
                TTAppEventLogger.j(self, reason)
            }
            13 -> {
                // Playback loop: renders one beat of audio per pass, writes it to the track and schedules the
                // beat-dot flashes for the moment the beat is heard.
                val engine = target as MetronomeEngine
                val track = arg as AudioTrack
                // These first values are replaced at beat 0, which is where the loop starts.
                var measureBeats = engine.settings.beatsPerMeasure()
                var measureSubdivisions = engine.settings.polyrhythmBeats()
                var pulse = FloatArray(0)
                var beatInMeasure = 0
                var framesWritten = 0L
                while (engine.isRunning) {
                    val b = engine.settings
                    // Meter and polyrhythm settings are re-read only at the start of a measure, so
                    // changes take effect at the next measure boundary.
                    if (beatInMeasure == 0) {
                        measureBeats = max(1, b.beatsPerMeasure())
                        measureSubdivisions = b.polyrhythmBeats()
                    }
                    val measureBeatCount = measureBeats.coerceAtLeast(1)
                    val groups = b.subdivisions().coerceAtLeast(1)
                    val sampleRate = 44100.0
                    // One beat of samples at 44100 Hz; for example a 0.5 s beat gives 22050
                    // samples, and at least 1 sample is always used.
                    val totalSamples = max(1, (b.beatDuration() * sampleRate).roundToInt())
                    val pcm = FloatArray(totalSamples)
                    val pending = ArrayList<Float>()

                    // Mix in the samples that spilled past the end of the previous beat; keep what still spills.
                    val pulseCount = min(pulse.size, totalSamples)
                    // The tail carried over from earlier beats is added to the start of this beat;
                    // whatever is still longer than this beat goes back into pending.
                    for (i in 0 until pulseCount) pcm[i] += pulse[i]
                    for (i in pulseCount until pulse.size) pending.add(pulse[i])

                    // The first beat of a measure is accented, the others use the plain beat sound.
                    MetronomeEngine.mixSample(
                        pcm, pending, 0,
                        if (beatInMeasure == 0 && measureBeatCount > 1) engine.accentClick else engine.beatClick
                    )
                    // Subdivision clicks are spread evenly inside the beat; with 22050 samples and
                    // 4 groups they land at samples 5513, 11025 and 16538.
                    for (j in 1 until groups) {
                        val dotPos = (j.toDouble() * totalSamples / groups).roundToInt()
                        MetronomeEngine.mixSample(pcm, pending, dotPos, engine.subdivisionClick)
                    }

                    // Polyrhythm beats spread evenly over the whole measure; only those falling into this beat
                    // are rendered now, together with their offset in milliseconds.
                    val firedEvents = ArrayList<Pair<Int, Long>>()
                    // Polyrhythm clicks are rendered only for two or more polyrhythm beats per
                    // measure.
                    if (measureSubdivisions >= 2) {
                        for (s in 0 until measureSubdivisions) {
                            // Spreads the polyrhythm beats over the measure in beat units; with 4
                            // beats and 3 polyrhythm beats they fall at 0, 1.33 and 2.67.
                            val subPos = s.toDouble() * measureBeatCount / measureSubdivisions
                            // Keeps only the polyrhythm beats whose position lies in the half-open
                            // range [beatInMeasure, beatInMeasure + 1).
                            if (subPos < beatInMeasure || subPos >= beatInMeasure + 1) continue
                            // The fractional part becomes a sample offset; 1.33 in beat 1 with
                            // 22050 samples gives about 7350.
                            val dotPos = ((subPos - beatInMeasure) * totalSamples).roundToInt()
                            MetronomeEngine.mixSample(
                                pcm, pending, dotPos,
                                if (s == 0) engine.polyAccentClick else engine.polyClick
                            )
                            // Records the polyrhythm index and its offset in whole milliseconds;
                            // 7350 samples give 166 ms.
                            firedEvents.add(Pair(s, (1000 * (dotPos / sampleRate)).toLong()))
                        }
                    }

                    // Copies the spilled samples into an array, which becomes the tail mixed into
                    // the next beat.
                    val newTail = FloatArray(pending.size)
                    for (i in newTail.indices) newTail[i] = pending[i]
                    pulse = newTail

                    // Delay the flashes by the audio still queued in the track.
                    val handler = engine.handler
                    engine.activity?.let { act ->
                        val aheadMs = max(0L, 1000 * (framesWritten - track.playbackHeadPosition) / 44100)
                        // The main beat dot uses mode 0 and flashes when this beat starts playing.
                        handler.postDelayed(
                            BeatDotsUpdater(engine, act, beatInMeasure, 0),
                            aheadMs
                        )
                        for ((subdivisionIndex, posMs) in firedEvents) {
                            // Each polyrhythm dot uses mode 1 and is delayed by its own offset
                            // within the beat.
                            handler.postDelayed(
                                BeatDotsUpdater(engine, act, subdivisionIndex, 1), aheadMs + posMs
                            )
                        }
                    }
                    val buffer = ShortArray(totalSamples)
                    for (frame in 0 until totalSamples) {
                        // Clamps to [-1, 1] before scaling, so full scale maps to ±32767 and never
                        // wraps around in the short conversion.
                        val sample = pcm[frame].coerceIn(-1.0f, 1.0f)
                        buffer[frame] = (sample * Short.MAX_VALUE).toInt().toShort()
                    }
                    val target = buffer
                    var offset = 0
                    // Loops until the whole beat is written, because a write can accept fewer
                    // samples than offered; it also stops early when the engine is no longer
                    // running.
                    while (offset < target.size && engine.isRunning) {
                        try {
                            val written = track.write(target, offset, target.size - offset)
                            when {
                                // A zero or negative count from the track ends the whole playback
                                // loop.
                                written > 0 -> offset += written
                                else -> return
                            }
                        } catch (e: Exception) {
                            // A write exception is logged and also ends the loop.
                            Log.e("MetronomeEngine", "metronome write failed", e)
                            return
                        }
                    }
                    // The running frame total feeds the flash delay calculation on the next pass.
                    framesWritten += totalSamples.toLong()
                    // Wraps back to beat 0 after the last beat of the measure, which triggers the
                    // settings re-read.
                    beatInMeasure = (beatInMeasure + 1) % measureBeatCount
                }
            }
            14 -> {
                val dot = target as TextView
                val widget = arg as ChoiceWidget
                // Draws a single filled circle and colours its one character green.
                val spannable = SpannableString("\u25CF")
                spannable.setSpan(
                    ForegroundColorSpan(ColorCompat.getColor(widget.context, R.color.pc_key_green)),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                dot.text = spannable
            }
            15 -> {
                val callback = target as SeederChordReference
                val productType = arg as ProductType
                // Completes the callback with a result for the product type only while CrashGuard
                // has not flagged the query manager; any throw is passed to CrashGuard.
                if (!CrashGuard.isCrashing(ProductQueryManager::class.java)) {
                    try {
                        callback.onComplete(PurchaseQueryResult(productType))
                    } catch (e: Throwable) { CrashGuard.handleThrowable(e, ProductQueryManager::class.java) }
                }
            }
            16 -> {
                val demo = target as JazzDemoStep
                val payload = arg as ArrayList<*>
                // Skip when the fragment is no longer attached.
                if (demo.isAdded) demo.showChord((payload[0] as Pair<*, *>).second as Chord, false)
            }
            17 -> {
                val demo = target as ScalesDemoPage
                val payload = arg as ArrayList<*>
                // Skip when the fragment is no longer attached.
                if (demo.isAdded) demo.showScale((payload[0] as Scale), false)
            }
            18 -> {
                val authToken = target as PracticeSongApi
                val payload = arg as String?
                try {
                    // A null payload fails the non-null assertion here, and that failure is
                    // swallowed like any send error.
                    PracticeSongApi.post(com.solnelin.pianocompanionengine.BackendUrl.of("https://practice.example/api/v1/practice/events"), payload!!)
                } catch (t: Throwable) {
                    // Failures to send practice events are ignored.
                }
            }
            19 -> {
                val completion = (target as Lambda<*>) as Function1<Any?, Unit>
                // Wraps the argument in a successful Result before calling the completion.
                completion(Result.success(arg))
            }
            20 -> {
                val completion = (target as Lambda<*>) as Function1<Any?, Unit>
                // Same as kind 19, with the argument cast to Serializable first.
                completion(Result.success(arg as Serializable?))
            }
            21 -> {
                val editable = target as Editable?
                val activity = arg as PracticeSongsActivity
                // A null editable counts as an empty query; the text is trimmed before it is
                // compared.
                val newQuery = editable?.toString()?.trim()?.toString() ?: ""
                // Reloads songs only when the trimmed query has actually changed, so repeated
                // identical edits cause no reload.
                if (newQuery != activity.query) {
                    activity.query = newQuery
                    activity.loadSongs(false)
                }
            }
            22 -> {
                val value = target as DeferredProvider
                val valueInternalName = arg as Resolution
                // A second call finds the delegate already replaced and throws
                // IllegalStateException.
                check(value.delegate === DeferredProvider.EMPTY_PROVIDER) { "provide() can be called only once." }
                val callback: ResolutionCallback?
                synchronized(value) {
                    callback = value.handler
                    value.handler = null
                    value.delegate = valueInternalName
                }
                // The handler is called after the lock is released; a null handler fails this
                // assertion.
                callback!!.onResolved(valueInternalName)
            }
            23 -> {
                val pending = target as ProviderSet
                val valueInternalName = arg as Resolution
                synchronized(pending) {
                    // Until the values list exists, the provider is queued; after that its
                    // resolved value is added directly.
                    if (pending.values == null) {
                        pending.pendingProviders.add(valueInternalName)
                    } else {
                        pending.values!!.add(valueInternalName.get())
                    }
                }
            }
            24 -> {
                // Pick the yearly subscription offer that is discounted below its regular price.
                val activity = target as CancelSubscriptionActivity
                val purchaseList = arg as f3_2?
                activity.offersLoaded = true
                activity.discountOffer = purchaseList?.g()?.firstOrNull { item ->
                    val p = item as ProductOffer
                    // Matches only the given product id with a positive offer price that is below
                    // the regular price; the first match wins.
                    p.productId == "com.taldavia.pianocompanion.subscriptions.1y.2" &&
                        p.offerPrice > 0.0 && p.offerPrice < p.price
                } as ProductOffer?
            }
            25 -> {
                val queriedEvent = target as String
                val buttonText = arg as String
                // Runs the prediction with an empty feature array.
                ClickEventPredictor.processPrediction(queriedEvent, buttonText, FloatArray(0))
            }
            26 -> {
                // Apply the factory's thread priority and StrictMode policy before running the work.
                val task = target as PriorityThreadFactory
                val work = arg as Runnable
                // Priority and StrictMode policy apply to the thread that runs this task, before
                // the work starts.
                android.os.Process.setThreadPriority(task.priority)
                val policy = task.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                work.run()
            }
            27 -> {
                val callable = target as Callable<*>
                val result = arg as FutureCompleter
                try {
                    val value = callable.call()
                    // Set the value only while the future is still pending, then complete it.
                    val future = result.future as DelegateFuture?
                    val localValue = value ?: BaseFuture.NULL_VALUE
                    // The value is set only while the future still holds null; when it is already
                    // set, the value is dropped and the future is not completed again.
                    if (BaseFuture.ATOMIC_HELPER.casValue(future, null, localValue)) BaseFuture.complete(future)
                } catch (e: Exception) {
                    // Only Exception is caught; Errors thrown by the callable propagate.
                    result.setException(e)
                }
            }
            28 -> {
                val adapter = target as ViewTagger
                val holders = arg as Array<View>
                // A tag id of -1 turns that step off; timestamps come from System.nanoTime.
                if (adapter.timestampTagId != -1) {
                    for (v in holders) v.setTag(adapter.timestampTagId, System.nanoTime())
                }
                if (adapter.clearedTagId != -1) {
                    // Clears the second tag on every view by setting it to null.
                    for (v in holders) v.setTag(adapter.clearedTagId, null)
                }
            }
            else -> {
                val activity = target as StageActivity
                val uri = arg as Uri
                // Read the file (at most 8 MiB) and parse it here; only the result is posted to the UI thread.
                // A failure is logged and an empty result is posted.
                val parsed = runCatching {
                    // A null stream fails this assertion, and runCatching records the failure.
                    val source = activity.contentResolver.openInputStream(uri)!!
                    val bytes = source.use { input ->
                        val out = ByteArrayOutputStream()
                        // Reads in 64 KiB chunks until end of stream.
                        val chunk = ByteArray(65536)
                        while (true) {
                            val read = input.read(chunk)
                            if (read < 0) break
                            out.write(chunk, 0, read)
                            // Throws IllegalArgumentException once the total exceeds 8388608
                            // bytes; runCatching records it like any other failure.
                            require(out.size() <= 8388608)
                        }
                        out.toByteArray()
                    }
                    // Parsing works on the bytes held in memory, after the stream has been closed
                    // by use.
                    MidiFile.parse(ByteArrayInputStream(bytes)).toNoteSequence()
                }
                val error = parsed.exceptionOrNull()
                if (error != null) Log.w("Stage", "MIDI file not opened: $uri", error)
                val note = parsed.getOrNull()
                // Posts the note sequence, or null after a failure, through the activity's handler
                // as a StageRunnable with kind 1.
                activity.handler.post(StageRunnable(activity, note, 1))
            }
        }
    }
}
