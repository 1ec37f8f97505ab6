/*
 * Counts how many cards are due for review by comparing each card's stored next-due time with the
 * current time.
 */
package app.clicks

import com.solnelin.pianocompanionengine.services.FlashcardCard
import com.solnelin.pianocompanionengine.services.FlashcardsStorage

object FlashcardDueCounter {
    @JvmStatic
    fun countDueCards(cards: List<FlashcardCard>): Int {
        // One timestamp serves every card, so a card due exactly now counts, and an empty list
        // returns 0.
        val now = System.currentTimeMillis()
        var due = 0
        for (card in cards) {
            val stat = FlashcardsStorage.loadStats()[card.cacheKey()]
            // never-seen ⇒ due
            if (stat == null || stat.nextDueAt <= now) due++
        }
        return due
    }
}
