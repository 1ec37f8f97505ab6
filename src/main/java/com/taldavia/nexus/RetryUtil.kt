package com.taldavia.nexus

import kotlin.random.Random

object RetryUtil {
    private const val BASE_DELAY_MS = 1000L
    private const val MAX_DELAY_MS = 30_000L
    private const val JITTER_FACTOR = 0.25

    /**
     * Calculate the delay before the next retry attempt using exponential backoff
     * with jitter. The result is min(BASE_DELAY_MS * 2^attempt, MAX_DELAY_MS) plus
     * a random jitter derived from JITTER_FACTOR.
     */
    fun calculateDelay(attempt: Int): Long {
        // The exponent is capped at 15 so the shift stays bounded. Attempt 2 gives 4000 ms, and
        // attempt 5 or more reaches the 30000 ms cap.
        val exponentialDelay = BASE_DELAY_MS * (1L shl attempt.coerceAtMost(15))
        val cappedDelay = minOf(exponentialDelay, MAX_DELAY_MS)
        // Jitter adds up to a quarter more, so the capped delay ranges from 30000 to 37500 ms.
        val jitter = cappedDelay * JITTER_FACTOR * Random.nextDouble()
        return (cappedDelay + jitter).toLong()
    }
}
