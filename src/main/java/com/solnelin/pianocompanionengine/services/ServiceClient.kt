/*
 * Sends the app's backend calls through a Volley request queue and reports results through
 * callbacks. Each call builds its URL with BackendUrl.of and wraps it in a request class that
 * carries this client. That request goes to getRequestQueue, which creates and starts the queue on
 * first use. The constructor stores the context in the shared companion before creating the queue,
 * because getRequestQueue needs it. buildHeaders assembles JSON and authorization headers from
 * AppSettings on each call. Sync PUTs that hit a version conflict fall back to fetching the
 * server's current state.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import app.tasks.SwitchableCallback
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.AuthenticateRQ
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto
import com.solnelin.pianocompanionengine.dto.taldavia.Song
import org.json.JSONArray
import java.util.Locale

/**
 * [ServiceClient] is a RESTful API client using the Volley library.
 */
/** The app state's and the splash screen's names for [ServiceClient]. */
typealias SyncClient = ServiceClient
typealias TaldaviaClient = ServiceClient

/**
 * Each instance owns its own queue. application is sent with authentication and pushed sync data,
 * and is appended to every sync URL.
 */
class ServiceClient constructor(context: Context, val application: String) {

    private var requestQueue: RequestQueue? = null

    /**
     * fetchAllFingerings reports a failure to it with type 0 and a null list. The private setter
     * leaves setApiCallback as the only way to replace it from outside.
     */
    var apiCallback : BillingClient2? = null
        private set

    fun setApiCallback(callback: BillingClient2?) {
        apiCallback = callback
    }

    /**
     * Sent as the source field of every authentication request.
     */
    private val source = "android";

    init {
        // Must be assigned before getRequestQueue runs, since that dereferences it with !!. Being
        // in the companion, it is overwritten by every new client.
        appContext = context;
        requestQueue = getRequestQueue();
    }

    companion object Song2 {

        var appContext: Context? = null

        val headers = HashMap<String, String>()

        @JvmStatic
        fun buildHeaders(): HashMap<String, String> {
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json; charset=utf-8";
            headers["User-Agent"] = "cloudapp";
            val appSettings = AppSettings.instance

            if (appSettings.hasProfileToken()){
                headers["authorization"] = "SNGTV ${appSettings.getProfile().token}"
            }
            return headers
        }
    }

    /**
     * Lower-cases the provider's name with the default locale to form the last path segment. The
     * success body goes through JsonParseCallback with code 0, and a Volley error reaches result
     * as a failure carrying that error.
     */
    fun authenticate(type: AuthProvider, token: String?, tokenSecret: String?, result: (Result<Any?>) -> Unit) {
        val authType = type.toString().lowercase(Locale.getDefault())
        val url = com.solnelin.pianocompanionengine.BackendUrl.of("https://www.cloud.example/api/v1/auth/$authType");
        val authRQ = AuthenticateRQ();
        authRQ.token = token;
        authRQ.tokenSecret = tokenSecret;
        authRQ.userName = null;
        authRQ.source = source
        authRQ.app = application;
        val request = SyncRequest(
            target = this,
            method =  Request.Method.POST,
            url = url,
            payload = authRQ,
            callback = JsonParseCallback(0, result),
            errorListener = Response.ErrorListener { error -> result(Result.failure(error)) }
        )
        getRequestQueue().add(request)
    }

    /**
     * Sends an empty JSON array as the body. ScaleFingeringLoader handles the answer and
     * SwitchableCallback(9) handles the error.
     */
    fun loadFingering(fingeringId: Int, deviceId: String) {
        val url = com.solnelin.pianocompanionengine.BackendUrl.of("https://www.cloud.example/api/v1/fingering/$deviceId/$fingeringId")
        val request = AuthenticatedJsonArrayRequest(url,
            JSONArray(),
            ScaleFingeringLoader(fingeringId, deviceId, this),
            SwitchableCallback(9)
        );

        // The fingering and sync requests share this tag, so Volley's cancelAll with it removes
        // them together. Authentication and song requests carry no tag here.
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient");
        getRequestQueue().add(request);
    }

    /**
     * Every user's shared fingerings of a scale at a root. The list goes to [apiCallback] with
     * type 0; after an error it gets null, and the error is logged.
     */
    fun fetchAllFingerings(scaleId: Int, semitone: Int) {
        val url = com.solnelin.pianocompanionengine.BackendUrl.of("https://www.service.example/api/v1/fingering/all/$scaleId/$semitone")
        val request = AuthenticatedJsonArrayRequest(url,
            JSONArray(),
            ScaleFingeringCallback(scaleId, semitone, this),
            { error ->
                apiCallback?.onFingeringsLoaded(0, null)
                // The logged message carries the status code (null when there was no network
                // response), the URL and the error message.
                com.solnelin.pianocompanionengine.Analytics.getInstance().logException(
                    "ServiceClient:getAll",
                    Exception("$error statusCode=${error.networkResponse?.statusCode} url=$url message=${error.message}"),
                    false
                )
            }
        )
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        getRequestQueue().add(request)
    }


    /**
     * Builds the queue once, with a disk cache under the app cache directory and a HurlStack
     * network, and starts it before returning. Later calls reuse it.
     */
    fun getRequestQueue(): RequestQueue {
        if (requestQueue == null) {
            val cache = DiskBasedCache(appContext!!.cacheDir)
            val network = BasicNetwork(HurlStack())
            requestQueue = RequestQueue(cache, network)
            requestQueue!!.start()
        }
        return requestQueue as RequestQueue
    }

    /**
     * A GET with no body; JsonParseCallback with code 2 parses the answer for result.
     */
    fun loadSong(id: String, result: (Result<Any?>) -> Unit) {
        val url = com.solnelin.pianocompanionengine.BackendUrl.of("https://www.cloud.example/api/v1/songs/$id")
        val request = SyncRequest(
            target = this,
            method =  Request.Method.GET,
            url = url,
            payload = null,
            callback = JsonParseCallback(2, result)
        )
        getRequestQueue().add(request)
    }

    fun saveSong(requestData: Song, result: (Result<Any?>) -> Unit) {
        // Creates a new song with POST and replaces an existing one with PUT, both against the
        // same collection URL.
        val method =  if (requestData.isNew()) Request.Method.POST else Request.Method.PUT
        val url = com.solnelin.pianocompanionengine.BackendUrl.of("https://www.cloud.example/api/v1/songs");
        val request = SyncRequest(
            target = this,
            method =  method,
            url = url,
            payload = requestData,
            callback = JsonParseCallback(1, result)
        )
        getRequestQueue().add(request)
    }

    // ---- Library and progression sync (https://www.sync-api.example) ----

    private fun syncUrl(path: String): String =
        com.solnelin.pianocompanionengine.BackendUrl.of("https://www.sync-api.example/api/v1/user/$path?app=") + java.net.URLEncoder.encode(application, "UTF-8")

    fun fetchLibrary(onSuccess: (LibrarySyncDto) -> Unit, onError: (Int) -> Unit) {
        // syncUrl adds the URL-encoded application name as the app query parameter.
        val request = SyncGetRequest(syncUrl("library"), this, onSuccess, onError, 0)
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        getRequestQueue().add(request)
    }

    fun fetchProgressions(onSuccess: (ProgressionSyncDto) -> Unit, onError: (Int) -> Unit) {
        val request = SyncGetRequest(syncUrl("progressions"), this, onSuccess, onError, 1)
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        getRequestQueue().add(request)
    }

    /**
     * PUTs the merged library; [onSuccess] gets the version the server answers with. A 409 or 412
     * means the server moved on: its fresh state is fetched and handed to [onConflict].
     */
    fun syncLibrary(
        push: LibrarySyncDto,
        onSuccess: (Long) -> Unit,
        onConflict: (LibrarySyncDto) -> Unit,
        onError: (Int) -> Unit
    ) {
        // Sets the application on the caller's object before sending, so the pushed data always
        // names this app.
        push.app = application
        // A conflict does not retry the PUT: the refetched library goes to onConflict, and a
        // failure of that fetch reaches the same onError.
        val request = SyncPutRequest<LibrarySyncDto>(syncUrl("library"), this, push, { r -> onSuccess(r.version) }, { code ->
            if (code == 409 || code == 412) fetchLibrary(onConflict, onError) else onError(code)
        }, 1)
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        getRequestQueue().add(request)
    }

    fun syncProgressions(
        push: ProgressionSyncDto,
        onSuccess: (Long) -> Unit,
        onConflict: (ProgressionSyncDto) -> Unit,
        onError: (Int) -> Unit
    ) {
        // Mirrors syncLibrary for progressions: the app is stamped on the push and success passes
        // on the returned version. A 409 or 412 fetches the current progressions for onConflict,
        // while other codes go to onError.
        push.app = application
        val request = SyncPutRequest<ProgressionSyncDto>(syncUrl("progressions"), this, push, { r -> onSuccess(r.version) }, { code ->
            if (code == 409 || code == 412) fetchProgressions(onConflict, onError) else onError(code)
        }, 2)
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        getRequestQueue().add(request)
    }
}
