package com.solnelin.pianocompanionengine.flashcards

import com.solnelin.pianocompanionengine.services.FlashcardCard

/**
 * A single pending question: the card being tested, the direction, the answer options,
 * and the index of the correct option.
 */
internal data class Question(
    val card: FlashcardCard,
    val direction: FlashcardSessionActivity.CardDirection,
    val options: List<FlashcardCard>,
    val correctIndex: Int
)
