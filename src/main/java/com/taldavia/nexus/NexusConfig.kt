/*
 * Settings for delivery: endpoint, API key, flush interval, queue cap, retries and debug.
 */
package com.taldavia.nexus

data class NexusConfig(
    val endpoint: String,
    val apiKey: String,
    val flushIntervalMs: Long = 30_000L,
    val maxQueueSize: Int = 1000,
    val maxRetries: Int = 5,
    val debug: Boolean = false
)
