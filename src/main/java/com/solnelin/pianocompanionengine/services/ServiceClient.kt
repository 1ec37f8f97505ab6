package com.solnelin.pianocompanionengine.services

import android.content.Context
import app.net.PromoStatus
import app.tasks.SwitchableCallback
import app.util.ComponentHandler
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.DiskBasedCache
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.AuthenticateRQ
import com.solnelin.pianocompanionengine.dto.taldavia.Song
import org.json.JSONArray
import java.util.Locale

/**
 * [ServiceClient] is a RESTful API client using the Volley library.
 */
class ServiceClient constructor(context: Context, val application: String) {

    private var requestQueue: RequestQueue? = null

    private var apiCallback : BillingClient2? = null;

    private val source = "android";

    /**
     * appContext must be set before getRequestQueue runs, because the disk cache reads
     * appContext!!.cacheDir and would throw on null.
     */
    init {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    companion object Song2 {

        var appContext: Context? = null

        val headers = HashMap<String, String>()

        /**
         * Builds a fresh map on each call. The authorization header is added only when AppSettings
         * holds a profile token, so anonymous calls send just the content type and user agent.
         */
        fun buildHeaders(): HashMap<String, String> {
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json; charset=utf-8";
            headers["User-Agent"] = "cloudapp";
            val appSettings = AppSettings.Companion.instance

            if (appSettings.hasProfileToken()){
                headers["authorization"] = "SNGTV ${appSettings.getProfile().token}"
            }
            return headers
        }
    }

    fun authenticate(type: AuthProvider, token: String?, tokenSecret: String?, result: (Result<Any?>) -> Unit) {
        // Lowercasing uses the device default locale. A provider whose toString is "Google" posts
        // to /auth/google.
        val authType = type.toString().lowercase(Locale.getDefault())
        val url = "https://www.cloud.example/api/v1/auth/$authType";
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
            callback = JsonParseCallback(0, result)
        )
        getRequestQueue().add(request)
    }

    fun loadFingering(fingeringId: Int, deviceId: String) {
        val url = "https://www.cloud.example/api/v1/fingering/$deviceId/$fingeringId"
        val request = AuthenticatedJsonArrayRequest(url,
            JSONArray(),
            ScaleFingeringLoader(fingeringId, deviceId, this),
            SwitchableCallback(9)
        );

        // Tagging the request with the class name lets the queue cancel this client's requests
        // together by tag.
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient");
        getRequestQueue().add(request);
    }


    /**
     * Creates and starts the queue on first use only, and later calls return the same instance. It
     * needs appContext, which init sets.
     */
    fun getRequestQueue(): RequestQueue {
        if (requestQueue == null) {
            val cache = DiskBasedCache(appContext!!.cacheDir)
            val network = PromoStatus(ComponentHandler(4))
            requestQueue = RequestQueue(cache, network)
            requestQueue!!.start()
        }
        return requestQueue as RequestQueue
    }

    fun loadSong(id: String, result: (Result<Any?>) -> Unit) {
        val url = "https://www.cloud.example/api/v1/songs/$id"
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
        // New songs are created with POST and existing ones replaced with PUT, both at the same
        // collection URL.
        val method =  if (requestData.isNew) Request.Method.POST else Request.Method.PUT
        val url = "https://www.cloud.example/api/v1/songs";
        val request = SyncRequest(
            target = this,
            method =  method,
            url = url,
            payload = requestData,
            callback = JsonParseCallback(1, result)
        )
        getRequestQueue().add(request)
    }
}
