/*
 * Handles taps on flashcard session controls by action code: 0 advances a card, 1 finishes the
 * activity, and any other code starts a round from the missed cards, writing the activity's
 * session fields directly.
 */
package app.clicks

import android.view.View
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import sorting.ShuffleComparator

internal class SessionClickListener(
    private val activity: FlashcardSessionActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Increment before showing so that the following card is displayed.
                activity.currentIndex++
                activity.showCurrentCard()
            }
            1 -> activity.finish()
            else -> {
                // Start a new round with only the cards answered wrong
                val missedCards = activity.missedCards.toList()
                // With no missed cards the tap does nothing.
                if (missedCards.isNotEmpty()) {
                    activity.cards = missedCards.i(ShuffleComparator)
                    activity.currentIndex = 0
                    activity.correctCount = 0
                    activity.missedCards = ArrayList()
                    activity.sessionStartTime = System.currentTimeMillis()
                    activity.sessionFinished = false
                    activity.endRoot.visibility = View.GONE
                    activity.sessionRoot.visibility = View.VISIBLE
                    activity.showCurrentCard()
                }
            }
        }
    }
}
