/*
 * Supplies a value by kind for a flashcard session: kinds 0 to 3 give resolved color ints, and any
 * other kind gives a Boolean.
 */
package app.clicks

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import compat.ColorResolver

internal class SessionValueProvider(
    private val activity: FlashcardSessionActivity,
    private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any = when (kind) {
        0 -> ColorResolver.getColor(activity, R.color.pc_error_soft)
        1 -> ColorResolver.getColor(activity, R.color.pc_surface)
        2 -> ColorResolver.getColor(activity, R.color.pc_hairline)
        3 -> ColorResolver.getColor(activity, R.color.pc_success_soft)
        else -> {
            // A finished session returns false without prompting; otherwise confirmExit is called
            // and true is returned.
            if (activity.sessionFinished) {
                false
            } else {
                activity.confirmExit()
                true
            }
        }
    }
}
