/*
 * Pairs a tracked payload with the number of times it was requeued.
 */
package com.taldavia.nexus

data class QueuedEvent(
    val payload: TrackPayload,
    val retryCount: Int
)
