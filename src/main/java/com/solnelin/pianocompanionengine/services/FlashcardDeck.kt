package com.solnelin.pianocompanionengine.services

/**
 * specs holds untyped entries, so the consumer must cast them.
 */
data class FlashcardDeck(
    val deckKey: String,
    val nameKey: String,
    val descKey: String,
    val isPro: Boolean,
    val supportsInversionsToggle: Boolean,
    val defaultInversionsOn: Boolean,
    val alwaysInversions: Boolean,
    val specs: List<Any>
)
