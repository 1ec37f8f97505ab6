package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.SubscriptionTier

import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import com.solnelin.pianocompanionengine.transcribe.TranscribeFeatures
import com.solnelin.pianocompanionengine.transcribe.TranscribeService
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.android.billingclient.api.Purchase
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.transcribe.BillingClientWrapper
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.core.parseJob
import app.tasks2.CallbackAction
import androidx.compose.ui.platform.TranscribeSubmitTask
import com.google.gson.JsonParser
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Talks to the transcription service; each async call runs on one worker thread and reports back
 * on the main thread.
 */
class TranscribeRepository(context: Context, private val baseUrl: String) : FeatureProvider, TranscribeService {

    constructor(activity: BaseActivity) : this(activity, TranscribeFeatures.getBaseUrl(activity))

    val appContext: Context = context.applicationContext
    /**
     * A single thread runs queued requests one at a time, in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    val configured: Boolean = true

    /** The store connection that sells the credit packs. */
    val billing by lazy { BillingClientWrapper(appContext) }

    /** Credits and jobs belong to an account, so the screens ask the user to sign in first. */
    val requiresSignIn: Boolean = true

    /** Runs [block] on the worker thread and hands its kotlin.Result to [callback] on the main thread. */
    fun enqueue(callback: (Any?) -> Unit, block: () -> Any?) {
        executor.execute {
            val result = runCatching { block() }
            mainHandler.post { callback(result) }
        }
    }

    // TranscribeService: each call runs the screens' own request on the worker thread and hands
    // its kotlin.Result to the callback on the main thread.

    override fun isAvailable(): Boolean = configured

    /** GET one job; a Result of [TranscribeJob]. */
    override fun loadByUid(uid: String, callback: Function1<Any?, Any?>) =
        enqueue({ callback(it) }, TranscribeJobAction(this, uid, 1))

    /** The first page of jobs; a Result of JobPage. */
    override fun listAll(callback: Function1<Any?, Any?>) = enqueue({ callback(it) }, CallbackAction(13, this, null))

    /** Starts a job from a link, as a preview when [preview]; a Result of [TranscribeJob]. */
    override fun updateStatus(url: String, preview: Boolean, callback: Function1<Any?, Any?>) =
        enqueue({ callback(it) }, TranscribeSubmitTask(url, preview, this))

    /** Downloads the job's outputs into its local folder; a Result of TranscriptionFiles. */
    override fun saveTranscription(job: TranscribeJob, callback: Function1<Any?, Any?>) =
        enqueue({ callback(it) }, CallbackAction(12, this, job))

    /** Uploads scanned pages (a list of Uri), as a preview when [preview]; a Result of [TranscribeJob]. */
    override fun saveSegments(pages: List<*>, preview: Boolean, callback: Function1<Any?, Any?>) =
        enqueue({ callback(it) }, TranscribeSubmitTask(3, pages, this, preview))

    /** The page of jobs created before [before] (null: the first page); a Result of JobPage. */
    override fun fetchTranscription(before: Long?, callback: Function1<Any?, Any?>) =
        enqueue({ callback(it) }, CallbackAction(13, this, before))

    /** Uploads one audio or video file, as a preview when [preview]; a Result of [TranscribeJob]. */
    override fun importFromUri(uri: Uri, preview: Boolean, callback: Function1<Any?, Any?>) =
        enqueue({ callback(it) }, TranscribeSubmitTask(this, uri, preview))

    /** Reloads the credit balance from the server; a Result of [Credits]. */
    override fun syncAll(callback: Function1<Any?, Any?>) = loadCredits { callback(it) }

    /** Buys [pack] in the store and redeems it; a Result of [Credits]. */
    override fun shareTranscription(activity: Activity, pack: CreditPack, callback: Function1<Any?, Any?>) {
        // Without a signed-in user id the purchase fails with 401 "sign_in", as on the checkout screen.
        val userId = AppSettings.instance.profile?.id
        if (userId == null) {
            callback(Result.failure<Any?>(HttpException(401, "sign_in")))
            return
        }
        billing.launchPurchaseFlow(activity, pack.sku, userId) { purchased ->
            val purchase = purchased.getOrNull() as Purchase?
            if (purchase == null) callback(purchased) else enqueue({ callback(it) }, CallbackAction(11, this, purchase))
        }
    }

    /** Looks up the job [id]; a Result of [TranscribeJob]. */
    override fun lookupByName(id: String, callback: Function1<Any?, Any?>) =
        enqueue({ callback(it) }, TranscribeJobAction(this, id, 1))

    /** Loads the credit balance; [callback] gets a Result of [Credits]. */
    fun loadCredits(callback: (Any?) -> Unit) = enqueue(callback) {
        parseEntitlements(readResponse(openConnection("/api/v1/credits", "GET")))
    }

    /**
     * Fetch account entitlements. Null when the request fails.
     */
    fun fetchAccount(callback: (Credits?) -> Unit) = runAsync(callback) {
        parseEntitlements(readResponse(openConnection("/api/v1/me?platform=android", "GET")))
    }

    fun parseEntitlements(obj: JsonObject): Credits {
        val free = obj.get("free")?.asInt ?: 0
        val paid = obj.get("paid")?.asInt ?: 0
        val plan = when (obj.get("plan")?.asString) {
            "subscription" -> SubscriptionTier.SUBSCRIPTION
            "lifetime" -> SubscriptionTier.LIFETIME
            else -> SubscriptionTier.NONE
        }
        // An explicit JSON null becomes null here, because Gson's JsonNull throws on asLong.
        val nextGrantAt = (obj.get("nextGrantAt")?.takeUnless { it is JsonNull })?.asLong
        val canPreview = obj.get("canPreview")?.asBoolean ?: false
        // The offer values are stored in the preferences only when the server sends both.
        val lifetimeSongs = (obj.get("lifetimeSongs")?.takeUnless { it is JsonNull })?.asInt
        val yearlyEveryMonths = (obj.get("yearlyEveryMonths")?.takeUnless { it is JsonNull })?.asInt
        val credits =
            Credits(free, paid, plan, nextGrantAt, canPreview, lifetimeSongs, yearlyEveryMonths)
        // If only one of the two offer values arrives, both stored preferences keep their previous
        // values.
        if (lifetimeSongs != null && yearlyEveryMonths != null) {
            appContext.getSharedPreferences("transcribe", Context.MODE_PRIVATE).edit()
                .putInt("offer_lifetime_songs", lifetimeSongs)
                .putInt("offer_yearly_every_months", yearlyEveryMonths)
                .apply()
        }
        return credits
    }

    /** Form fields of an upload; a preview upload also carries the device id. */
    fun buildQueryParams(preview: Boolean): Map<String, String> {
        val mode = if (preview) "preview" else "full"
        val base = mapOf("mode" to mode, "platform" to "android")
        val device = if (preview) {
            val androidId = Settings.Secure.getString(appContext.contentResolver, "android_id")
            // Settings.Secure.getString can return null, so "unknown" keeps the device field
            // present.
            mapOf("device" to (androidId ?: "unknown"))
        } else {
            emptyMap()
        }
        // For example, preview=true gives mode=preview, platform=android and device=<id>.
        return base + device
    }

    /** Reads the JSON body of a 2xx response; any other status throws with the server's `error` text. */
    fun readResponse(connection: HttpURLConnection): JsonObject {
        val responseCode = connection.responseCode
        // errorStream can be null when there is no body, which leaves an empty body.
        val stream = if (responseCode in 200..299) connection.inputStream else connection.errorStream
        val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        if (responseCode in 200..299) {
            // An empty 2xx body parses as an empty object, so callers fall back to their field
            // defaults.
            if (body.isBlank()) return JsonObject()
            return JsonParser.parseString(body).asJsonObject
        }
        // A body that is not JSON, or has no error text, still throws with the status code and a
        // null message.
        val error = runCatching { JsonParser.parseString(body).asJsonObject.get("error")?.asString }.getOrNull()
        throw HttpException(responseCode, error)
    }

    /** Runs [block] on the worker thread and hands its result, or null on failure, to [callback] on the main thread. */
    fun <T> runAsync(callback: (T?) -> Unit, block: () -> T) {
        executor.execute {
            // Any Exception, HttpException included, turns into null, so the callback cannot tell
            // the causes apart.
            val result = try {
                block()
            } catch (e: Exception) {
                null
            }
            mainHandler.post { callback(result) }
        }
    }

    fun openConnection(path: String, method: String): HttpURLConnection {
        val connection = URL(com.solnelin.pianocompanionengine.BackendUrl.of(baseUrl + path)).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 10000
        connection.readTimeout = 30000
        connection.setRequestProperty("User-Agent", "examplemusic")
        connection.setRequestProperty("Accept", "application/json")
        // Without a profile token the request is sent with no authorization header.
        val token = AppSettings.instance.profile?.token
        if (token != null) {
            connection.setRequestProperty("authorization", "EXMUS $token")
        }
        return connection
    }

    @Throws(IOException::class)
    fun postJson(body: Any, path: String): JsonObject {
        val connection = openConnection(path, "POST")
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        // use closes the stream before readResponse asks for the status code.
        connection.outputStream.use { it.write(gson.toJson(body).toByteArray(Charsets.UTF_8)) }
        return readResponse(connection)
    }

    fun purchaseParams(purchase: Purchase): Map<String, Any?> = mapOf(
        "purchaseToken" to purchase.purchaseToken,
        "productId" to purchase.products.firstOrNull(),
        "packageName" to appContext.packageName,
    )

    /** Sends the fields and files as multipart form data and parses the created job. */
    @Throws(IOException::class)
    fun uploadMultipart(fields: Map<String, String>, files: List<Prepared>): TranscribeJob {
        // A random boundary is unlikely to appear inside the uploaded bytes.
        val boundary = "----pc" + UUID.randomUUID().toString().replace("-", "")
        val connection = openConnection("/api/v1/transcribe", "POST")
        connection.doOutput = true
        // Chunked mode streams the body without buffering it to work out a Content-Length.
        connection.setChunkedStreamingMode(65536)
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        DataOutputStream(connection.outputStream).use { out ->
            for ((name, value) in fields) {
                out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n")
            }
            // Bytes sent across all files; more than 50 MB is rejected.
            var sent = 0L
            for (file in files) {
                val uri = file.uri
                // Quotes are dropped and anything outside printable ASCII becomes '_'.
                val fileName = file.name.replace("\"", "")
                    .map { if (it < ' ' || it >= '\u007f') '_' else it }
                    .joinToString("")
                // After cleaning, the name is ASCII, which writeBytes sends one byte per char.
                out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$fileName\"\r\n")
                out.writeBytes("Content-Type: ${file.type}\r\n\r\n")
                val input = appContext.contentResolver.openInputStream(uri)
                    ?: throw IOException("cannot open $uri")
                input.use { stream ->
                    val buffer = ByteArray(65536)
                    while (true) {
                        val read = stream.read(buffer)
                        if (read < 0) break
                        sent += read.toLong()
                        // 52428800 = 50 × 1024 × 1024, counted across all files. The check runs
                        // before each write, so the chunk that crosses the limit is never sent.
                        if (sent > 52428800L) {
                            throw HttpException(413, "file_too_large")
                        }
                        out.write(buffer, 0, read)
                    }
                }
                // CRLF ends this part's data before the next boundary.
                out.writeBytes("\r\n")
            }
            out.writeBytes("--$boundary--\r\n")
        }
        return parseJob(readResponse(connection))
    }

    /**
     * This opens the same "transcribe" preferences that parseEntitlements writes, on first access.
     */
    val lazyDelegate = lazy { appContext.getSharedPreferences("transcribe", Context.MODE_PRIVATE) }
}
