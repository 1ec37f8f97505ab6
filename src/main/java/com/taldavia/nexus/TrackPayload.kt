package com.taldavia.nexus

import com.google.gson.annotations.SerializedName

/**
 * The wire-format event payload.
 *
 * Multi-word fields are serialized with snake_case names.
 */
data class TrackPayload(
    @field:SerializedName("event_name") val eventName: String,
    @field:SerializedName("user_id") val userId: String? = null,
    @field:SerializedName("anonymous_id") val anonymousId: String? = null,
    val timestamp: Long? = null,
    val properties: Map<String, Any?>? = null,
    val context: Map<String, Any?>? = null
)
