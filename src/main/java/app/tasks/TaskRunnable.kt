package app.tasks

import android.view.View
import android.widget.ScrollView
import announcements.AnnouncementsConfig
import app.onboarding.OnboardingQuestionnaireFragment
import com.solnelin.pianocompanionengine.PianoSettingsDialog
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import java.net.HttpURLConnection

/**
 * Posted or delayed work; [kind] selects what is done with [target].
 */
class TaskRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The tooltip's display time is over.
            0 -> (target as TooltipPopup).dismiss()
            // A correct flashcard answer moves on to the next card.
            9 -> (target as FlashcardSessionActivity).advance()
            // Closes a cancelled search request's connection, off the main thread.
            12 -> (target as HttpURLConnection).disconnect()
            // The chord-names switch was turned back off: the list shows the stored state again.
            16 -> (target as PianoSettingsDialog).settingsList?.adapter?.notifyDataSetChanged()
            // Scrolls the plan list down to the purchase button.
            18 -> (target as ScrollView).fullScroll(View.FOCUS_DOWN)
            // The user answered an announcement: the next launch window shows the next one.
            21 -> (target as AnnouncementsConfig).currentAnnouncementIndex++
            // The single-select answer was locked in: the questionnaire continues.
            29 -> (target as OnboardingQuestionnaireFragment).onContinue()
        }
    }
}
