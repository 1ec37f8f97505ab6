package com.solnelin.pianocompanionengine.services

/**
 * Immutable teaser outcome: access level, sample number, and exposure and shown flags, all
 * defaulted.
 */
data class PianoTeaserDecision(
    val access: AccessLevel = AccessLevel.None,
    val sampleNumber: Int = 0,
    val exposed: Boolean = false,
    val sampleShown: Boolean = false,
    val lockedShown: Boolean = false,
)
