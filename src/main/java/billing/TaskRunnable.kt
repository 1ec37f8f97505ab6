/*
 * Runs one of five background jobs chosen by kind, casting the five constructor slots to that
 * job's inputs. Kind 0 starts a reflective product details query, 1 loads owned purchases for a
 * subscription preference screen, 2 exports a stage video, and 3 launches a purchase. Any other
 * kind fetches one JSON field over HTTP. Results go back through callbacks, through tasks posted
 * to the main thread, or through a shared reference followed by a condition signal.
 */
package billing

import android.app.Activity
import android.content.Context
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceScreen
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import androidx.emoji2.text.m_2
import app.cancel.SubscriptionTask
import app.stage.ExportCancelledException
import app.stage.StageConfig
import app.stage.StageErrorTask
import app.stage.StageTask
import app.stage.VideoExporter
import app.transcribe.BillingManager
import app.ui.StageUpdateRunnable
import com.android.billingclient.api.Purchase
import com.solnelin.pianocompanionengine.stage.StageActivity
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import safety.CrashGuard

/** Runnable shared by several background tasks; [kind] selects which one runs. */
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val fifth: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Slots hold the query manager, product type, product ids, completion handler and
                // the map handed to the listener's invocation handler.
                val queryManager = first as ProductQueryManager
                val productType = second as ProductType
                val productIds = third as List<*>
                val completionHandler = fourth as CompletionHandler
                val productDetailsTarget = fifth as LinkedHashMap<*, *>
                // Skipped entirely while the crash guard has disabled this class
                if (CrashGuard.isDisabled(ProductQueryManager::class.java)) {
                    return
                }
                try {
                    val params = queryManager.buildQueryProductDetailsParams(productType, productIds)
                    val listenerClass = queryManager.productDetailsListenerClass
                    // A null parameter object ends the query early with onComplete(false), so the
                    // caller still receives an answer.
                    if (params == null) {
                        Log.w("g6.z", "Failed to build GPBL 8 query product details parameters")
                        completionHandler.onComplete(false)
                        return
                    }
                    // The listener interface is only known at runtime, so it is implemented by a proxy
                    val listener = Proxy.newProxyInstance(
                        listenerClass.classLoader,
                        arrayOf(listenerClass),
                        BillingInvocationHandler(queryManager, arrayOf<Any>(productIds, productDetailsTarget, completionHandler), 3)
                    )
                    // Stays null when the crash guard has disabled this manager instance or
                    // reading the client throws; the reflective query is still invoked with that
                    // null receiver.
                    var billingClient: Any? = null
                    if (!CrashGuard.isDisabled(queryManager)) {
                        try {
                            billingClient = queryManager.billingClient
                        } catch (e: Throwable) {
                            CrashGuard.handleError(e, queryManager)
                        }
                    }
                    // Calls the async query method through reflection with the built params and
                    // the proxy listener. Any failure in this block is reported against the
                    // manager class rather than the instance.
                    ReflectionHelper.invokeMethod(
                        queryManager.billingClientClass,
                        queryManager.queryProductDetailsAsyncMethod,
                        billingClient,
                        params,
                        listener
                    )
                } catch (e: Throwable) {
                    CrashGuard.handleError(e, ProductQueryManager::class.java)
                }
            }
            1 -> {
                val context = first as Context?
                val activity = second as Activity
                val preference = third as Preference
                val preferenceScreen = fourth as PreferenceScreen
                val category = fifth as PreferenceCategory
                // Purchases whose product list contains the all-in-one id are dropped. If the
                // query throws, an empty list is used so the subscription screen is still built.
                val ownedPurchases = try {
                    BillingManager(context as Context).queryOwnedPurchases().filter { !it.products.contains("com.taldavia.pianocompanion.allinone") }
                } catch (t: Throwable) {
                    emptyList<Purchase>()
                }
                // Preference views must be changed on the UI thread, so the filtered list is
                // handed to SubscriptionTask there.
                activity.runOnUiThread(
                    SubscriptionTask(
                        activity,
                        ownedPurchases,
                        context,
                        preference,
                        preferenceScreen,
                        category
                    )
                )
            }
            2 -> {
                val activity = first as StageActivity
                val videoExporter = second as VideoExporter
                val textView = third as TextView
                val progressBar = fourth as ProgressBar
                val config = fifth as StageConfig
                val outputDir = activity.cacheDir
                val mainHandler = activity.mainHandler
                // Each export gets a new file under cacheDir/stage-videos named from the current
                // millis, so a clock of 123456 gives stage-123456.mp4. mkdirs does nothing when
                // the folder already exists.
                val dir = File(outputDir, "stage-videos")
                dir.mkdirs()
                val mp4 = File(dir, "stage-" + System.currentTimeMillis() + ".mp4")
                try {
                    // Export progress is reported through StageUpdateRunnable, which is bound to
                    // the text view and the progress bar.
                    val result = videoExporter.export(mp4, StageUpdateRunnable(activity, textView, progressBar, 2))
                    Log.i(
                        "Stage",
                        "export done: " + result.file + " " + result.durationMs + " ms, " + result.frames + " frames, audio=" + result.audio + ", took " + result.elapsedMs + " ms"
                    )
                    mainHandler.post(m_2(activity, result, config, 24))
                } catch (ignored: ExportCancelledException) {
                    // A cancelled export is not logged as an error and posts StageTask kind 4 in
                    // place of the error task.
                    mainHandler.post(
                        StageTask(
                            activity,
                            4
                        )
                    )
                } catch (t: Throwable) {
                    // Any other failure is logged with its stack trace and shown through
                    // StageErrorTask.
                    Log.e("Stage", "export failed", t)
                    mainHandler.post(
                        StageErrorTask(
                            0,
                            activity,
                            t
                        )
                    )
                } finally {
                    // Runs on every outcome: it clears the activity's exportTask and posts
                    // StageTask kind 3. The handler runs that task after whichever outcome task
                    // was posted above.
                    activity.exportTask = null
                    mainHandler.post(
                        StageTask(
                            activity,
                            3
                        )
                    )
                }
            }
            3 -> {
                // Slots carry the billing manager, activity, product id, account id and error
                // callback, all passed unchanged to launchPurchase.
                val billingManager = first as BillingManager
                val activity = second as Activity
                val productId = third as String
                val obfuscatedAccountId = fourth as String
                val onError = fifth as (Any?) -> Any?
                billingManager.launchPurchase(activity, productId, obfuscatedAccountId, onError)
            }
            else -> {
                // Slots hold the endpoint, the shared result holder, the JSON key to read, and the
                // lock and condition that a waiting thread blocks on.
                val url = first as URL
                val result = second as Ref.ObjectRef<String?>
                val token = third as String
                val callbackType = fourth as ReentrantLock
                val updateKinds = fifth as Condition
                val httpurlconnection = url.openConnection() as HttpURLConnection
                try {
                    val response: InputStream = httpurlconnection.getInputStream()
                    val streamReader = InputStreamReader(response, Charsets.UTF_8)
                    val responseString = streamReader.buffered().readText()
                    httpurlconnection.getInputStream().close()
                    // Only a successful read and parse writes result.element; on any exception the
                    // holder keeps whatever value it had before.
                    result.element = JSONObject(responseString).optString(token)
                } catch (exception: Exception) {
                    val error: String? = exception.message
                } finally {
                    // Disconnecting and signalling happen in finally, so the waiting thread is
                    // released even when reading or parsing fails.
                    httpurlconnection.disconnect()
                    // Wakes the thread waiting for the key lookup
                    callbackType.withLock { updateKinds.signal() }
                }
            }
        }
    }

}
