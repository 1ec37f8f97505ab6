package com.solnelin.pianocompanionengine.services

/**
 * All defaults give AccessLevel.None, zero and false flags.
 */
data class PianoTeaserDecision(
    val state: AccessLevel = AccessLevel.None,
    val n: Int = 0,
    val exposed: Boolean = false,
    val newSample: Boolean = false,
    val firstLocked: Boolean = false,
)
