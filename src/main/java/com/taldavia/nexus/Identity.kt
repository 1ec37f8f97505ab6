/*
 * Holds an optional user ID and anonymous ID, both null by default.
 */
package com.taldavia.nexus

data class Identity(
    val userId: String? = null,
    val anonymousId: String? = null
)
