package com.solnelin.pianocompanionengine.services

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto

/**
 * PUT of the merged sync data as JSON: kind 1 sends and reads a [LibrarySyncDto], any other kind a
 * [ProgressionSyncDto]. A failure hands [onError] the HTTP status (409 or 412 on a conflict), or -1
 * when there was no response.
 */
class SyncPutRequest<T>(
    url: String,
    private val client: ServiceClient,
    private val payload: Any,
    private val onSuccess: (T) -> Unit,
    onError: (Int) -> Unit,
    private val kind: Int
) : Request<T>(Method.PUT, url, Response.ErrorListener { error -> onError(error.networkResponse?.statusCode ?: -1) }) {

    override fun getHeaders(): MutableMap<String, String> = ServiceClient.buildHeaders()

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray = JsonUtil.toJson(payload).toByteArray(Charsets.UTF_8)

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> =
        SyncGetRequest.parseSyncResponse(response, if (kind == 1) LibrarySyncDto::class.java else ProgressionSyncDto::class.java)

    override fun deliverResponse(response: T) {
        onSuccess(response)
    }
}
