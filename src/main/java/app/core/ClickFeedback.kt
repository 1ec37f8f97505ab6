package app.core

import android.view.HapticFeedbackConstants
import android.view.View

/** The small haptic tick that confirms a tap on a button or tile. */
object ClickFeedback {
    fun perform(view: View?) {
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
