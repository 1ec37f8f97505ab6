package app.clicks

import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.text.Html
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.tasks.TaskRunnable
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.SettingsTextSizeCallback
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.scales.ScalePracticePanel
import com.solnelin.pianocompanionengine.services.FlashcardsService
import com.solnelin.pianocompanionengine.services.FlashcardsStorage
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Dispatches on mode, and target must match it: 1 is a SettingsTextSizeCallback, 2 a ScalePracticePanel with value as a tempo
 * step, and anything else a MetronomeActivity with value as bpm. A mismatched target throws
 * ClassCastException.
 */
internal class ActionClickListener(
    private val value: Int,
    private val mode: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            // Kind 0 (another version's flashcard answer tap; FlashcardSessionActivity handles its
            // options itself) is constructed nowhere and was dropped.
            1 -> {
                val handler = target as SettingsTextSizeCallback
                handler.invoke(value)
            }
            2 -> {
                val panel = target as ScalePracticePanel
                // Keeps tempo between 30 and 200. For example, 198 + 5 gives 200.
                panel.tempo = (panel.tempo + value).coerceIn(30, 200)
                panel.savePref(panel.tempo, "tempo")
                panel.refresh(true)
            }
            else -> {
                val metronomeActivity = target as MetronomeActivity
                metronomeActivity.setBpm(value, false)
                Analytics.getInstance().logObjectEvent(Bundle().apply {
                    putInt("bpm", value)
                }, metronomeActivity, "metronome_bpm_chip")
            }
        }
    }
}
