/*
 * Volley string request that sends a JSON body built from its payload and uses ServiceClient's
 * shared headers. The first constructor always uses HTTP method 2 (Volley's PUT) and lets the
 * caller pick the body kind; the second takes any method, fixes kind 0, tags the request with
 * ServiceClient's class name, and by default forwards error messages to ErrorReporter.
 */
package com.solnelin.pianocompanionengine.services

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto

class SyncRequest : StringRequest {
    // 0: generic payload, 1: library sync, otherwise progression sync
    private val kind: Int
    private val headerProvider: ServiceClient
    private val payload: Any?

    constructor(
        url: String?,
        headerProvider: ServiceClient,
        payload: Any?,
        listener: Response.Listener<String>?,
        errorListener: Response.ErrorListener?,
        kind: Int
    ) : super(2, url, listener, errorListener) {
        this.kind = kind
        this.headerProvider = headerProvider
        this.payload = payload
    }

    /**
     * This form always uses kind 0, tags the request, and by default reports errors to the
     * ErrorReporter's listener.
     */
    constructor(
        target: ServiceClient,
        method: Int,
        url: String,
        payload: Any?,
        callback: Response.Listener<String>,
        errorListener: Response.ErrorListener = Response.ErrorListener { error ->
            ErrorReporter.getInstance().listener?.onFailure(error.localizedMessage ?: "")
        }
    ) : super(method, url, callback, errorListener) {
        this.kind = 0
        this.headerProvider = target
        this.payload = payload
        setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
    }

    /**
     * Kind 1 and all other non-zero kinds cast payload to the matching DTO, so a payload of
     * another type throws ClassCastException when Volley reads the body; kind 0 serializes any
     * payload.
     */
    override fun getBody(): ByteArray = when (kind) {
        0 -> JsonUtil.toJson(payload)!!.toByteArray()
        1 -> JsonUtil.toJson(payload as LibrarySyncDto).toByteArray()
        else -> JsonUtil.toJson(payload as ProgressionSyncDto).toByteArray()
    }

    override fun getHeaders(): MutableMap<String, String> =
        ServiceClient.buildHeaders()
}
