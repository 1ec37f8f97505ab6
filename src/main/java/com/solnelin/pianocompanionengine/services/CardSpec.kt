/*
 * Pairs a chord id with a root semitone as a value.
 */
package com.solnelin.pianocompanionengine.services

data class CardSpec(
    @JvmField val chordId: Int,
    @JvmField val root: Semitone
)
