/*
 * Chooses and orders flashcards for a quiz from each card's stored review stat. Cards are split
 * into a due-or-new group and a not-yet-due group, and each group is sorted by next due time. The
 * quota is filled from the first group before the second, and the result is shuffled. countDue
 * applies the same due-or-new test to count waiting cards.
 */
package app.quiz

import com.solnelin.pianocompanionengine.services.FlashcardCatalog.FlashcardCard
import com.solnelin.pianocompanionengine.services.FlashcardsService
import com.solnelin.pianocompanionengine.services.FlashcardsService.CardStat
import kotlin.random.Random

internal object FlashcardSelector {

    /**
     * Selects cards for a quiz session.
     *
     * - Due/new cards (nextDueAt <= now, cards without a stat first) come first.
     * - Reviewed-not-due cards (nextDueAt > now) are ordered closest to due first.
     * - [questionCount] = -1 means every due or new card.
     */
    fun selectCards(
        cards: List<FlashcardCard>,
        questionCount: Int,
        now: Long = System.currentTimeMillis(),
        random: Random = Random.Default
    ): List<FlashcardCard> {
        if (cards.isEmpty()) return emptyList()

        // Each stat is fetched once here, so the split and the sorts below reuse these pairs
        // without querying the service again.
        val annotated = cards.map { card -> card to FlashcardsService.getCardStat(card.cardKey) }

        fun stat(p: Pair<FlashcardCard, CardStat?>) = p.second

        val dueOrNew = ArrayList<Pair<FlashcardCard, CardStat?>>()
        val reviewedNotDue = ArrayList<Pair<FlashcardCard, CardStat?>>()
        for (pair in annotated) {
            val s = stat(pair)
            // A card with no stat counts as new, and a card due exactly at now counts as due.
            if (s == null || s.nextDueAt <= now) dueOrNew.add(pair)
            else reviewedNotDue.add(pair)
        }

        // Null-dueAt first
        if (dueOrNew.size > 1) dueOrNew.sortWith(NullDueFirstComparator())
        // Closest to due first
        if (reviewedNotDue.size > 1) reviewedNotDue.sortWith(NullDueLastComparator())

        // A count of -1 returns the whole due-or-new group, even when it is empty, and never adds
        // not-yet-due cards.
        if (questionCount == -1) {
            // Every due/new card, in random order
            return dueOrNew.map { it.first }.shuffled(random)
        }

        // Int.MAX_VALUE means all cards, which also keeps the list capacity at the card count. Any
        // other value below 1, such as 0 or -5, becomes 1.
        val effectiveQuestionCount = if (questionCount == Int.MAX_VALUE) cards.size else
        questionCount.coerceAtLeast(1)

        val chosen = ArrayList<FlashcardCard>(effectiveQuestionCount)
        for (pair in dueOrNew) {
            if (chosen.size >= effectiveQuestionCount) break
            chosen += pair.first
        }
        // Not-yet-due cards only top up the quota: with 5 due cards and a count of 8, the 3
        // closest to due are added.
        if (chosen.size < effectiveQuestionCount) {
            for (pair in reviewedNotDue) {
                if (chosen.size >= effectiveQuestionCount) break
                chosen += pair.first
            }
        }
        // Shuffle the final selection
        return chosen.shuffled(random)
    }

    /**
     * A missing stat or nextDueAt <= now makes the let result null or false, so the card is
     * counted, matching the split in selectCards.
     */
    fun countDue(cards: List<FlashcardCard>, now: Long = System.currentTimeMillis()): Int =
        cards.count { card -> FlashcardsService.getCardStat(card.cardKey)?.nextDueAt?.let { it > now } != true }

    /**
     * Treating a missing stat as time 0 puts new cards ahead of every due card.
     */
    private class NullDueFirstComparator : Comparator<Pair<FlashcardCard, CardStat?>> {
        override fun compare(
            a: Pair<FlashcardCard, CardStat?>,
            b: Pair<FlashcardCard, CardStat?>
        ): Int {
            val aAt = a.second?.nextDueAt ?: 0L
            val bAt = b.second?.nextDueAt ?: 0L
            return compareValues(aAt, bAt)
        }
    }

    private class NullDueLastComparator : Comparator<Pair<FlashcardCard, CardStat?>> {
        override fun compare(
            a: Pair<FlashcardCard, CardStat?>,
            b: Pair<FlashcardCard, CardStat?>
        ): Int {
            val aAt = a.second?.nextDueAt ?: Long.MAX_VALUE
            val bAt = b.second?.nextDueAt ?: Long.MAX_VALUE
            return compareValues(aAt, bAt)
        }
    }
}
