package com.taldavia.nexus

import l7.c_2

/**
 * The ID and error fields stay null when absent from the response.
 */
internal data class TrackResponse(
    val success: Boolean,
    @field:c_2("event_id") val eventId: String? = null,
    val error: String? = null
)
