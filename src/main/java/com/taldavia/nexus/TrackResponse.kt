/*
 * Gson-mapped result holding a success flag, an optional event_id and an optional error string.
 */
package com.taldavia.nexus

import com.google.gson.annotations.SerializedName

internal data class TrackResponse(
    val success: Boolean,
    @field:SerializedName("event_id") val eventId: String? = null,
    val error: String? = null
)
