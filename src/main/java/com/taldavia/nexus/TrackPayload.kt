package com.taldavia.nexus

import l7.c_2

/**
 * The wire-format event payload.
 *
 * Multi-word fields are serialized with snake_case names.
 */
data class TrackPayload(
    @field:c_2("event_name") val eventName: String,
    @field:c_2("user_id") val userId: String? = null,
    @field:c_2("anonymous_id") val anonymousId: String? = null,
    val timestamp: Long? = null,
    val properties: Map<String, Any?>? = null,
    val context: Map<String, Any?>? = null
)
