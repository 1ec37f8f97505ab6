/*
 * Runs one background job chosen by kind, reading its inputs from four untyped slots that the
 * constructors fill. The typed constructors fix both the kind and the slot order for feedback
 * posting, song download, button event prediction, purchase launch and rollout persistence. The
 * other kinds use the general constructor, and the caller must place values in the order run casts
 * them. Kinds 0 and 5 post their outcome to a handler, while several other kinds hand it to a
 * listener or callback passed in the slots.
 */
package app.tasks2

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.appsflyer.internal.AFd1zSDK
import com.appsflyer.internal.AFj1rSDK
import com.solnelin.pianocompanionengine.AcknowledgeListener
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.MappingFunction
import com.solnelin.pianocompanionengine.ResultListener
import com.solnelin.pianocompanionengine.SelectionHandler
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import app.dispatch.CallbackDispatcher
import practice.PracticeSongApi
import app.transcribe.BillingException
import com.solnelin.pianocompanionengine.PurchaseManager
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.jvm.internal.Ref

// Background job chosen by kind; the four values hold what that job needs.
class BackgroundTask : Runnable {
    /**
     * Selects the branch in run. Values 0 to 8 have their own branch, and every other value falls
     * into the last branch, which treats the slots as kind 9 data.
     */
    val kind: Int
    /**
     * The slots are untyped, and run casts each one to the type its kind expects. A value of the
     * wrong type or in the wrong slot surfaces only as a ClassCastException when run executes.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(kind: Int, first: Any?, second: Any?, third: Any?, fourth: Any?) {
        // This is the only way to build kinds 1, 2, 3, 4 and 7, so the caller is responsible for
        // matching the slot order used by the casts in run.
        this.kind = kind; this.first = first; this.second = second; this.third = third; this.fourth = fourth
    }

    /**
     * Kind 0 stores message, app name, the handler that receives the result, and the completion
     * function, in that order.
     */
    constructor(message: String, app: String, main: Handler, done: (Boolean) -> Unit) {
        kind = 0; first = message; second = app; third = main; fourth = done
    }

    /**
     * Kind 5 keeps the parameter order: API, destination file, song, callback.
     */
    constructor(api: PracticeSongApi, file: File, song: PracticeCatalogSong, callback: (Any?) -> Unit) {
        kind = 5; first = api; second = file; third = song; fourth = callback
    }

    /**
     * Slot order differs from parameter order: buttonText goes first, pathId second, viewData
     * third and tracker fourth. Branch 6 reads them back by those positions.
     */
    constructor(viewData: JSONObject, buttonText: String, tracker: m6.f_2, pathId: String) {
        kind = 6; first = buttonText; second = pathId; third = viewData; fourth = tracker
    }

    /**
     * The SKU is moved to the first slot, ahead of manager, activity and params. It is needed only
     * when the item is already owned.
     */
    constructor(manager: PurchaseManager, activity: Activity, params: BillingFlowParams, sku: String) {
        kind = 8; first = sku; second = manager; third = activity; fourth = params
    }

    /**
     * The session id goes to the first slot and the service to the second. The session id may be
     * null and is passed through to every store call unchanged.
     */
    constructor(sessionRolloutsService: xb.c_2, sessionId: String?, rolloutsToPersist: Map<*, *>?, rolloutsStateToPersist: List<*>?) {
        kind = 9; first = sessionId; second = sessionRolloutsService; third = rolloutsToPersist; fourth = rolloutsStateToPersist
    }

    override fun run() {
        when (kind) {
            0 -> {
                val message = first as String
                val app = second as String
                val main = third as Handler
                val done = fourth as (Boolean) -> Unit
                // Any exception, including a failed connect, a timeout or a JSON error, makes ok
                // false instead of escaping the task.
                val ok = try {
                    val conn = URL(com.solnelin.pianocompanionengine.BackendUrl.of("https://feedback.example/api/v1/sendfeedback")).openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    // Connect and read each get 15000 ms, so a stalled server ends the attempt
                    // after about 15 seconds per phase.
                    conn.connectTimeout = 15000
                    conn.readTimeout = 15000
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    val body = JSONObject().put("message", message).put("app", app).toString()
                    // The nested try ensures disconnect runs whether writing the body or reading
                    // the status fails. Without it, a failed write would leave the connection
                    // open.
                    val code = try {
                        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                        conn.responseCode
                    } finally {
                        conn.disconnect()
                    }
                    // Only a 2xx status counts as success. For example, 201 gives true, while 302
                    // or 500 gives false even though no exception occurred.
                    code in 200..299
                } catch (e: Exception) {
                    false
                }
                // The result is delivered through the given handler, so done runs on that
                // handler's thread rather than on the thread running this task.
                main.post { done(ok) }
            }
            1 -> {
                // Passes the four slots on unchanged, in slot order, cast to the types this call
                // takes.
                AFj1rSDK.c(first as AFj1rSDK, second as Context, third as Runnable, fourth as AFd1zSDK)
            }
            2 -> {
                val manager = first as BillingManager
                val inappIds = second as ArrayList<String>
                val subIds = third as ArrayList<String>
                val listener = fourth as ResultListener?
                val latency = Ref.IntRef()
                val skuObserver = manager.attempts
                val mismatch = Ref.BooleanRef()
                // Subscription support is checked once before querying. A response code of 0 is
                // the billing library's OK, and any other code is reported with the
                // "feature_check" label.
                val feature = manager.areSubscriptionsSupported2()
                val supported = feature.responseCode == 0
                if (!supported) manager.reportPurchaseFailure("feature_check", feature.responseCode, feature.debugMessage, null)
                // Sets how many query results the handler waits for. If subscriptions are
                // supported, expected is 2 (the inapp and subs queries). Otherwise it is 1, and
                // only the inapp query is sent.
                val expected = if (supported) 2 else 1
                val subsList: ArrayList<String?> = ArrayList<String?>()
                val inappList: ArrayList<String?> = ArrayList<String?>()
                val emptyCount = Ref.IntRef()
                val details = Ref.ObjectRef<List<ProductDetails?>?>()
                val since = Ref.ObjectRef<BillingResult?>()
                val skuResultMap: MutableMap<String?, ProductDetails?> = HashMap()
                val typeRef = Ref.ObjectRef<Any?>()
                // The shared reference starts with a placeholder because the handler takes typeRef
                // as a constructor argument before the handler itself exists.
                typeRef.element = MappingFunction.THIRD_INSTANCE
                val inappProducts = ArrayList(inappIds.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType("inapp").build() })
                val subsProducts = ArrayList(subIds.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType("subs").build() })
                val handler = SelectionHandler(subsProducts, inappProducts, skuResultMap, manager, skuObserver, mismatch, latency, emptyCount, since, details, inappList, subsList, expected, listener, inappIds, subIds, typeRef)
                // After construction, the reference is pointed at the handler, so every holder of
                // typeRef, including both queries below, reaches the same handler.
                typeRef.element = handler
                // Both queries share the same map, lists and counters. Results from the inapp and
                // subs calls therefore accumulate in one place until the expected count is met.
                BillingManager.queryProductDetails(
                    subsProducts, inappProducts, skuResultMap, manager, skuObserver,
                    mismatch, latency, emptyCount, since, details,
                    inappList, subsList, expected, listener, inappIds, subIds,
                    typeRef, "inapp"
                )
                if (supported) {
                    BillingManager.queryProductDetails(
                        subsProducts, inappProducts, skuResultMap, manager, skuObserver,
                        mismatch, latency, emptyCount, since, details,
                        inappList, subsList, expected, listener, inappIds, subIds,
                        typeRef, "subs"
                    )
                }
            }
            3 -> {
                val query = first as g6.p_2
                val interfaceClass = query.e
                val completion = second as Runnable
                val skuType = third as g6.g0_2
                val skuIds = fourth as ArrayList<*>
                // If x6.a_2.b reports true for this class, the job ends without building a proxy
                // or sending a request.
                if (x6.a_2.b(g6.p_2::class.java)) return
                try {
                    // The proxy implements the interface class held by the query, and its
                    // invocations go to a g6.o_2 built with the query and the completion runnable.
                    val ph = Proxy.newProxyInstance(
                        interfaceClass.classLoader, arrayOf(interfaceClass),
                        g6.o_2(query, completion)
                    )
                    val params = query.k.a(skuType, skuIds)
                    var target: Any? = null
                    // target is fetched only when x6.a_2.b is false for the query. A failure while
                    // reading it is passed to x6.a_2.a, and target stays null for the call below.
                    if (!x6.a_2.b(query)) {
                        try {
                            target = query.a
                        } catch (e: Throwable) {
                            x6.a_2.a(e, query)
                        }
                    }
                    g6.h0_2.e(query.b, query.i, target, params, ph)
                } catch (e: Throwable) {
                    // Any throwable from building or sending the request is handed to x6.a_2.a
                    // with the class, so it does not escape run.
                    x6.a_2.a(e, g6.p_2::class.java)
                }
            }
            4 -> {
                val query = first as g6.r_2
                val interfaceClass = query.p
                val completion = second as Runnable
                val productType = third as g6.g0_2
                val productIds = fourth as ArrayList<*>
                if (x6.a_2.b(g6.r_2::class.java)) return
                try {
                    val proxyCreator: Any = Proxy.newProxyInstance(
                        interfaceClass.classLoader,
                        arrayOf(interfaceClass),
                        g6.o_2(query, arrayOf<Any>(completion), 1)
                    )
                    // If f returns null for the given type and IDs, no request is sent and the
                    // proxy is left unused.
                    val params = query.f(productType, productIds)
                    if (params != null) {
                        g6.h0_2.e(query.b, query.C, query.d(), params, proxyCreator)
                    }
                } catch (e: Throwable) {
                    x6.a_2.a(e, g6.r_2::class.java)
                }
            }
            5 -> {
                val api = first as PracticeSongApi
                val destination = second as File
                val song = third as PracticeCatalogSong
                val callback = fourth as (Any?) -> Unit
                // runCatching turns the whole download into a Result. The callback receives either
                // Result.success(destination) or a failure holding the thrown exception.
                val result = kotlin.runCatching {
                    api.cacheDir.mkdirs()
                    // The download is written to a ".part" sibling in the cache directory first.
                    // For example, "song.mid" downloads as "song.mid.part", and the destination
                    // name appears only after a complete copy.
                    val part = File(api.cacheDir, "${destination.name}.part")
                    val conn = PracticeSongApi.openConnection2(song.midiUrl)
                    try {
                        // A non-2xx status becomes an IOException such as "HTTP 404", which the
                        // catch below passes on after disconnecting.
                        if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode}")
                        conn.inputStream.use { input -> part.outputStream().use { output -> input.copyTo(output) } }
                    } catch (e: Throwable) {
                        conn.disconnect()
                        throw e
                    }
                    conn.disconnect()
                    // renameTo returns false instead of throwing, so the failure is converted into
                    // an exception to make it appear in the Result.
                    if (!part.renameTo(destination)) throw IOException("Cannot save ${destination.name}")
                    destination
                }
                // The outcome is posted to the API's main handler, so the callback never runs on
                // the download thread.
                api.mainHandler.post { callback(result) }
            }
            6 -> {
                val viewData = third as JSONObject
                val buttonText = first as String
                val tracker = fourth as m6.f_2
                val pathId = second as String
                if (x6.a_2.b(m6.f_2::class.java)) return
                try {
                    try {
                        // The screen hierarchy string is lowercased with the default locale before
                        // it is used for both features and text, so both inputs share the same
                        // casing.
                        val screenHierarchy = s6.c1_2.m(v5.t_2.a()).lowercase(Locale.getDefault())
                        val buttonFeatures = m6.a_2.c(screenHierarchy, viewData)
                        val text = m6.a_2.e(buttonText, tracker.p, screenHierarchy)
                        if (buttonFeatures != null) {
                            // Prediction runs only when button features were produced, and it is
                            // given one feature set and one text.
                            val result = j6.e_2.f(j6.c_2.MTML_APP_EVENT_PREDICTION, arrayOf(buttonFeatures), arrayOf(text))
                            if (result != null) {
                                // The first entry of the result is taken as the event name and
                                // recorded for pathId. Any name other than "other" is also passed
                                // to m6.a_2.j with the button text and features.
                                val eventName = result[0]
                                m6.b_2.a(pathId, eventName)
                                if (eventName != "other") m6.a_2.j(eventName, buttonText, buttonFeatures)
                            }
                        }
                    } catch (e: Exception) {
                        // ignore
                    }
                } catch (e: Throwable) {
                    // Exceptions inside the prediction are ignored by the inner catch. Only
                    // throwables that are not Exceptions reach this handler.
                    x6.a_2.a(e, m6.f_2::class.java)
                }
            }
            7 -> {
                val scheduler = first as p7.a_2
                val request = second as k7.j_2
                val callback = third as h7.g_2
                val transportRequest = fourth as k7.i
                val backendName = request.a
                val logger = p7.a_2.f
                try {
                    // The backend factory is looked up by the request's backend name. A null
                    // result means the name is unknown, and no work is scheduled.
                    val factory = scheduler.c.a(backendName)
                    if (factory == null) {
                        val error = IllegalArgumentException("""Transport backend '$backendName' is not registered""")
                        logger.warning(error.message)
                        // The callback's argument signals the outcome: an exception means
                        // scheduling failed, and null means the work was handed off.
                        callback.b(error)
                    } else {
                        val backend = (factory as i7.b_2).a(transportRequest)
                        // The send is wrapped in an AcknowledgeListener with flag 1 and passed to
                        // the scheduler's executor. The callback is told null once the hand-off
                        // returns, not when the send finishes.
                        val toExecute = AcknowledgeListener(scheduler, request, backend, 1)
                        (scheduler.e as r7.h_2).f(toExecute)
                        callback.b(null)
                    }
                } catch (e: Exception) {
                    logger.warning("""Error scheduling event ${e.message}""")
                    callback.b(e)
                }
            }
            8 -> {
                val sku = first as String
                val manager = second as PurchaseManager
                val activity = third as Activity
                val params = fourth as BillingFlowParams
                // When the flow launches with OK, this task delivers nothing, because only code 7
                // and non-OK codes are handled here.
                val result = manager.billingClient.launchBillingFlow(activity, params)
                if (result.responseCode == 7) {
                    // Item already owned: look up the existing purchases instead
                    val query = QueryPurchasesParams.newBuilder()
                        .setProductType("inapp").build()
                    // The owned purchases are queried asynchronously, and the result goes to a
                    // CallbackDispatcher built with mode 17 and the SKU that was being bought.
                    manager.billingClient.queryPurchasesAsync(query, CallbackDispatcher(manager, 17, sku))
                } else if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    // Any other non-OK code is delivered as a failed Result carrying the response
                    // code and debug message.
                    manager.deliverResult(Result.failure(BillingException(result.responseCode, result.debugMessage)))
                }
            }
            else -> { // 9
                val sessionId = first as String?
                val sessionRolloutsService = second as xb.c_2
                val rolloutsToPersist = third as Map<*, *>?
                val rolloutsStateToPersist = fourth as List<*>?
                val store = sessionRolloutsService.e as tb.h_2
                // The current rollouts reference is written through store.i only when it is
                // non-null.
                val rolloutsState = sessionRolloutsService.s as AtomicMarkableReference<*>
                if (rolloutsState.reference as String? != null) store.i(sessionId, rolloutsState.reference as String)
                // The rollouts map is written only when it is non-empty. A null map throws here
                // before any state file is touched.
                if (!rolloutsToPersist!!.isEmpty()) store.h(sessionId, rolloutsToPersist, false)
                // A null list throws here.
                rolloutsStateToPersist!!
                // The session's "rollouts-state" file is resolved before the empty check, because
                // both branches act on that same file.
                val rolloutsStateForSession = store.a.c(sessionId, "rollouts-state")
                var logFileWriter: BufferedWriter? = null
                // An empty list is not serialized. Instead, the file and a message naming the
                // session are passed to tb.h_2.g.
                if (rolloutsStateToPersist.isEmpty()) {
                    tb.h_2.g(rolloutsStateForSession, "Rollout state is empty for session: $sessionId")
                } else {
                    try {
                        val rolloutsStateForSessionJson: String? = tb.h_2.e(rolloutsStateToPersist)
                        // The writer uses the charset held in tb.h_2.b. It stays null if opening
                        // the file fails, and that case goes to the catch.
                        logFileWriter = BufferedWriter(OutputStreamWriter(FileOutputStream(rolloutsStateForSession), tb.h_2.b))
                        logFileWriter.write(rolloutsStateForSessionJson)
                        logFileWriter.flush()
                    } catch (e: Exception) {
                        // A serialization or write error is logged as a warning, and the partly
                        // written file is passed to tb.h_2.f instead of the error being rethrown.
                        Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e)
                        tb.h_2.f(rolloutsStateForSession)
                    } finally {
                        // The writer is closed in finally, whether the write succeeded or failed,
                        // including when it is still null.
                        rb.g_2.b(logFileWriter, "Failed to close rollouts state file.")
                    }
                }
            }
        }
    }
}
