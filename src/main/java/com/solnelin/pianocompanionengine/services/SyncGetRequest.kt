package com.solnelin.pianocompanionengine.services

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto
import java.nio.charset.Charset

/**
 * GET of the user's synced data: kind 0 reads a [LibrarySyncDto], any other kind a
 * [ProgressionSyncDto]. A failure hands [onError] the HTTP status, or -1 when there was no
 * response.
 */
class SyncGetRequest<T>(
    url: String,
    private val client: ServiceClient,
    private val onSuccess: (T) -> Unit,
    onError: (Int) -> Unit,
    private val kind: Int
) : Request<T>(Method.GET, url, Response.ErrorListener { error -> onError(error.networkResponse?.statusCode ?: -1) }) {

    override fun getHeaders(): MutableMap<String, String> = ServiceClient.buildHeaders()

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> =
        parseSyncResponse(response, if (kind == 0) LibrarySyncDto::class.java else ProgressionSyncDto::class.java)

    override fun deliverResponse(response: T) {
        onSuccess(response)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        internal fun <T> parseSyncResponse(response: NetworkResponse, type: Class<*>): Response<T> {
            return try {
                val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
                Response.success(JsonUtil.fromJson(type, json) as T, HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: Exception) {
                Response.error(com.android.volley.ParseError(e))
            }
        }
    }
}
