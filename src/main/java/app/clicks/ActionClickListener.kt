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
import com.solnelin.pianocompanionengine.AnalyticsTracker
import com.solnelin.pianocompanionengine.SettingsTextSizeCallback
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.scales.ScalePracticePanel
import com.solnelin.pianocompanionengine.services.FlashcardsService
import com.solnelin.pianocompanionengine.services.FlashcardsStorage
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.Semitone
import game.math.coerceInInt

/**
 * Dispatches on mode, and target must match it: 0 is a FlashcardSessionActivity with value as the
 * chosen option index, 1 a SettingsTextSizeCallback, 2 a ScalePracticePanel with value as a tempo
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
            0 -> {
                val activity = target as FlashcardSessionActivity
                val index = value
                // Only the first tap on a card counts. Later taps fall through and do nothing.
                if (!activity.answered) {
                    val cardState = activity.currentCard ?: return
                    // Set before the stats work so a second tap during processing is ignored.
                    activity.answered = true
                    val correct = index == cardState.correctIndex
                    SystemClock.elapsedRealtime()
                    val statKey = cardState.card.cacheKey()
                    val now = System.currentTimeMillis()
                    // A correct answer moves the card up one level (at most 5) and schedules it by that level;
                    // a wrong answer resets it to level 1 and brings it back in ten minutes.
                    synchronized(FlashcardsStorage) {
                        // Stats are loaded, changed and saved inside the lock so two updates
                        // cannot overwrite each other. For example, with a stored level of 3, a
                        // correct answer gives level 4, and the next review is
                        // REVIEW_INTERVAL_HOURS[4] hours from now.
                        val allStats = FlashcardsStorage.loadStats()
                        val existing = allStats[statKey]
                        // A card with no stored stats starts from zero, so its first answer gives
                        // 1 attempt.
                        val totalAttempts = (existing?.attempts ?: 0) + 1
                        val correctSum = (existing?.correctCount ?: 0) + if (correct) 1 else 0
                        // A wrong answer sets the streak to 0.
                        val streakDelta = if (!correct) 0 else (existing?.streak ?: 0) + 1
                        val levelDelta: Int
                        val intervalMs: Long
                        if (correct) {
                            levelDelta = minOf(5, (existing?.level ?: 1) + 1)
                            // REVIEW_INTERVAL_HOURS must have an entry at every index up to 5. An
                            // entry of 24 gives 86,400,000 ms.
                            intervalMs = FlashcardsStorage.REVIEW_INTERVAL_HOURS[levelDelta] * 60L * 60L * 1000L
                        } else {
                            levelDelta = 1
                            // 10 × 60 × 1000 = 600,000 ms.
                            intervalMs = 10L * 60L * 1000L
                        }
                        allStats[statKey] = FlashcardsService.CardStat(
                            statKey,
                            totalAttempts,
                            correctSum,
                            now,
                            streakDelta,
                            levelDelta,
                            now + intervalMs
                        )
                        // With no app context, nothing is written to preferences.
                        AppContainer.appContext?.let { context ->
                            PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putString("flashcards_stats_v1", ScaleCatalog.toJson(allStats))
                                .apply()
                        }
                    }
                    // Runs outside the lock, after the card stats are saved. Only the goal flag is
                    // used.
                    val (_, goalReached) = FlashcardsStorage.recordPractice()
                    // The index must be within optionCards. Entries may be null, so every view
                    // call is null-safe.
                    val selectedView = activity.optionCards[index]
                    val correctView = activity.optionCards[cardState.correctIndex]
                    if (correct) {
                        selectedView?.setCardBackgroundColor(activity.correctCardColor)
                        selectedView?.setStrokeColor(FlashcardSessionActivity.CORRECT_STROKE_COLOR)
                        activity.correctCount++
                    } else {
                        selectedView?.setCardBackgroundColor(activity.wrongCardColor)
                        selectedView?.setStrokeColor(FlashcardSessionActivity.WRONG_STROKE_COLOR)
                        // On a wrong answer, the correct option is highlighted as well.
                        correctView?.setCardBackgroundColor(activity.correctCardColor)
                        correctView?.setStrokeColor(FlashcardSessionActivity.CORRECT_STROKE_COLOR)
                        selectedView?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        activity.missedCards.add(cardState.card)
                    }
                    val analyticsBundle = Bundle().apply {
                        putString("direction", cardState.direction.name)
                        putBoolean("correct", correct)
                    }
                    AnalyticsTracker.getInstance().logObjectEvent(analyticsBundle, activity, "Flashcards.Card.Answered")
                    if (!activity.muted) {
                        // Any failure while playing the chord is ignored so the rest of the answer
                        // feedback still runs.
                        try {
                            val sessionCard = cardState.card
                            val finder = AppContainer.chordFilter
                            if (finder != null) {
                                val root = ScaleCatalog.fromJson(Semitone::class.java, sessionCard.rootJson)
                                if (root != null) {
                                    val baseChord = finder.getChordById(sessionCard.chordId)
                                    if (baseChord != null) {
                                        val sound = finder.transposeChord(sessionCard.inversion, baseChord, root)
                                        if (sound != null) {
                                            AppContainer.player.play(sound.notes, 4, true, 1)
                                        }
                                    }
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }
                    if (goalReached) {
                        Toast.makeText(activity, R.string.flashcards_daily_goal_reached, Toast.LENGTH_SHORT).show()
                        AnalyticsTracker.getInstance().logObjectScreen(activity, "Flashcards.Goal.Reached")
                    }
                    // Turns off every option so no further answer is taken until the next card.
                    activity.optionCards.forEach { choice -> choice?.isEnabled = false }
                    if (cardState.direction == FlashcardSessionActivity.CardDirection.NAME_TO_VIEW) {
                        activity.optionCards.forEachIndexed { i, choice ->
                            choice?.let {
                                // Options with no matching entry are skipped.
                                cardState.options.getOrNull(i)?.let { opt ->
                                    val reveal = it.findViewById<TextView?>(R.id.flashcardsOptionRevealLabel)
                                    reveal?.let { label ->
                                        label.text = Html.fromHtml(opt.resolveLabel())
                                        label.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                    // A correct answer moves on by itself after 650 ms. A wrong one waits for the
                    // next button so the correction stays on screen.
                    if (correct) {
                        activity.handler.postDelayed(TaskRunnable(activity, 9), 650L)
                    } else {
                        activity.nextBtn.visibility = View.VISIBLE
                    }
                }
            }
            1 -> {
                val handler = target as SettingsTextSizeCallback
                handler.invoke(value)
            }
            2 -> {
                val panel = target as ScalePracticePanel
                // Keeps tempo between 30 and 200. For example, 198 + 5 gives 200.
                panel.tempo = coerceInInt(panel.tempo + value, 30, 200)
                panel.savePref(panel.tempo, "tempo")
                panel.refresh(true)
            }
            else -> {
                val activity3 = target as MetronomeActivity
                activity3.setBpm(value, false)
                AnalyticsTracker.getInstance().logObjectEvent(Bundle().apply {
                    putInt("bpm", value)
                }, activity3, "metronome_bpm_chip")
            }
        }
    }
}
