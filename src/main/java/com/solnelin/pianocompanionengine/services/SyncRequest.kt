package com.solnelin.pianocompanionengine.services

import app.tasks.ListenerAdapter
import com.android.volley.toolbox.l_2
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto
import network.ErrorResponseListener
import network.JsonResponseListener

/**
 * kind selects how getBody serialises payload.
 */
internal class SyncRequest : l_2 {
    // 0: generic payload, 1: library sync, otherwise progression sync
    private val kind: Int
    private val headerProvider: ServiceClient
    private val payload: Any?

    constructor(
        url: String?,
        headerProvider: ServiceClient,
        payload: Any?,
        listener: JsonResponseListener?,
        errorListener: ErrorResponseListener?,
        kind: Int
    ) : super(2, url, listener, errorListener) {
        this.kind = kind
        this.headerProvider = headerProvider
        this.payload = payload
    }

    /**
     * This form always uses kind 0, tags the request, and routes errors through a ListenerAdapter
     * built on headerProvider.
     */
    constructor(
        headerProvider: ServiceClient,
        method: Int,
        url: String,
        payload: Any?,
        listener: JsonResponseListener
    ) : super(method, url, listener, ListenerAdapter(headerProvider, 16)) {
        this.kind = 0
        this.headerProvider = headerProvider
        this.payload = payload
        setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
    }

    /**
     * Kind 0 throws if toJson returns null; kinds 1 and others throw ClassCastException on a
     * payload of the wrong type.
     */
    override fun getBody(): ByteArray = when (kind) {
        0 -> JsonUtil.toJson(payload)!!.toByteArray()
        1 -> JsonUtil.toJson(payload as LibrarySyncDto).toByteArray()
        else -> JsonUtil.toJson(payload as ProgressionSyncDto).toByteArray()
    }

    /**
     * Headers are rebuilt by the provider on every call.
     */
    override fun getHeaders(): MutableMap<String, String> =
        headerProvider.buildHeaders()
}
