package com.solnelin.pianocompanionengine.services

/**
 * specs holds the cards to build: a chord id and a root each.
 */
data class FlashcardDeck(
    val deckKey: String,
    val nameKey: String,
    val descKey: String,
    val isPro: Boolean,
    val supportsInversionsToggle: Boolean,
    val defaultInversionsOn: Boolean,
    val alwaysInversions: Boolean,
    val specs: List<CardSpec>
)
