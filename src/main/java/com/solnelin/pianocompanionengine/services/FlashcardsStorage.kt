/*
 * Stores flashcard deck preferences, card stats and one practice streak as JSON strings in the
 * default SharedPreferences. Each load falls back to an empty value when the app context is
 * missing, the key is absent or parsing fails, so callers never get null. recordPractice and
 * getCurrentStreak each load the streak, derive a new one from today's local date and save any
 * change under this object's lock. Days are local yyyy-MM-dd strings compared with daysBetween.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.FlashcardsService.StreakState
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object FlashcardsStorage {
    private const val PREFS_KEY = "flashcards_deck_prefs_v1"
    private const val STATS_KEY = "flashcards_stats_v1"
    private const val STREAK_KEY = "flashcards_streak_v1"
    /**
     * The anonymous TypeToken subclass keeps the full generic map type at runtime, which a plain
     * class literal would lose to erasure.
     */
    private val STATS_TYPE: Type = object : TypeToken<HashMap<String, FlashcardsService.CardStat?>?>() {}.type
    private val PREFS_TYPE: Type = object : TypeToken<HashMap<String, FlashcardsService.DeckPrefs?>?>() {}.type
    val REVIEW_INTERVAL_HOURS = longArrayOf(
        0,
        24, // 1 day
        72, // 3 days
        168, // 7 days
        336, // 14 days
        720 // 30 days
    )

    /**
     * A new formatter per call means no SimpleDateFormat instance is shared between threads; the
     * default time zone makes the string the device's local calendar day.
     */
    fun formatDate(millis: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getDefault()
        return format.format(Date(millis))
    }

    /**
     * Whole days from start to end, negative if end is earlier; Int.MAX_VALUE when start is empty
     * or either string fails to parse, which both streak methods treat as a broken streak.
     */
    fun daysBetween(start: String, end: String): Int {
        if (start.isEmpty()) return Int.MAX_VALUE
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getDefault()
        try {
            val cal1 = Calendar.getInstance()
            cal1.time = format.parse(start)!!
            val cal2 = Calendar.getInstance()
            cal2.time = format.parse(end)!!

            // Both dates are local midnights, so rounding the millisecond difference to whole days
            // absorbs daylight-saving shifts and stays exact across year ends.
            return Math.round((cal2.timeInMillis - cal1.timeInMillis) / 86400000.0).toInt()
        } catch (e: Exception) {
            return Int.MAX_VALUE
        }
    }

    /**
     * A null parse result also becomes an empty map, and each call returns a new map.
     */
    fun loadDeckPrefs(): HashMap<String, FlashcardsService.DeckPrefs?> {
        val context: Context = AppContainer.appContext ?: return HashMap<String, FlashcardsService.DeckPrefs?>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(PREFS_KEY, null) ?: return HashMap<String, FlashcardsService.DeckPrefs?>()
        return try {
            (JsonUtil.fromJsonType(json, PREFS_TYPE) ?: HashMap<String, FlashcardsService.DeckPrefs?>())
        } catch (e: Exception) {
            HashMap<String, FlashcardsService.DeckPrefs?>()
        }
    }

    fun loadStats(): HashMap<String, FlashcardsService.CardStat?> {
        val context: Context = AppContainer.appContext ?: return HashMap<String, FlashcardsService.CardStat?>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(STATS_KEY, null) ?: return HashMap<String, FlashcardsService.CardStat?>()
        return try {
            (JsonUtil.fromJsonType(json, STATS_TYPE) ?: HashMap<String, FlashcardsService.CardStat?>())
        } catch (e: Exception) {
            HashMap<String, FlashcardsService.CardStat?>()
        }
    }

    fun loadStreak(): StreakState {
        val context: Context = AppContainer.appContext ?: return StreakState.empty()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(STREAK_KEY, null) ?: return StreakState.empty()
        return try {
            JsonUtil.fromJson(StreakState::class.java, json) ?: StreakState.empty()
        } catch (e: Exception) {
            StreakState.empty()
        }
    }

    /**
     * Records one practice for today and updates the streak.
     * The boolean is true when this practice reaches the daily goal.
     */
    fun recordPractice(): Pair<StreakState, Boolean> {
        val now = System.currentTimeMillis()
        // The lock spans load, compute and save, so concurrent calls in this process run one after
        // another instead of both starting from the same stored state.
        synchronized(this) {
            val state = loadStreak()
            val todayStr = formatDate(now)

            // With this, the returned flag is true only on the practice that first reaches today's
            // goal: with goal 10, the tenth practice returns true and the eleventh false.
            val wasTodayMet = (state.todayDay == todayStr) && (state.todayCount >= state.dailyGoal)
            val nextPracticeCount = if (state.todayDay == todayStr) state.todayCount + 1 else 1

            val dayGap = if (state.lastSessionDay == todayStr) {
                Pair(state.currentStreak, state.longestStreak)
            } else {
                val prevDateStr = state.lastSessionDay
                var newCurrent = 1
                if (prevDateStr.isNotEmpty()) {
                    val diff = daysBetween(prevDateStr, todayStr)
                    // A last session later than today, such as after a clock change, keeps the
                    // streak as it is.
                    if (diff <= 0) {
                        newCurrent = state.currentStreak
                    } else if (diff in 1..2) {
                        newCurrent = state.currentStreak + 1
                    }
                }
                Pair(newCurrent, Math.max(state.longestStreak, newCurrent))
            }

            // A stored goal of 0 or less is replaced by 10 before saving.
            val updated = StreakState(
                currentStreak = dayGap.first,
                longestStreak = dayGap.second,
                lastSessionDay = todayStr,
                dailyGoal = if (state.dailyGoal <= 0) 10 else state.dailyGoal,
                todayCount = nextPracticeCount,
                todayDay = todayStr
            )

            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next loadStreak in this process already sees this state.
            saveStreak(updated)
            return Pair(updated, nextPracticeCount >= updated.dailyGoal && !wasTodayMet)
        }
    }

    /**
     * Returns the current streak state, adjusting for rollover grace periods.
     */
    fun getCurrentStreak(): StreakState {
        val now = System.currentTimeMillis()
        synchronized(this) {
            val state = loadStreak()
            val todayStr = formatDate(now)

            // On a new day this keeps a streak that is still within the gap rule without adding to
            // it, clears a lapsed one, and zeroes the count, but keeps lastSessionDay. A later
            // recordPractice today then counts the day from lastSessionDay.
            if (state.todayDay != todayStr) {
                val prevDateStr = state.lastSessionDay
                val dayGap = if (prevDateStr.isNotEmpty()) {
                    val diff = daysBetween(prevDateStr, todayStr)
                    // Example: last session three days ago with streak 4 gives 0, while
                    // longestStreak keeps its larger stored value.
                    if (diff <= 0) state.currentStreak else if (diff in 1..2) state.currentStreak else 0
                } else {
                    0
                }

                val nextPracticeCount = 0
                val updated = state.copy(
                    currentStreak = dayGap,
                    longestStreak = Math.max(state.longestStreak, dayGap),
                    todayCount = nextPracticeCount,
                    todayDay = todayStr
                )
                saveStreak(updated)
                return updated
            }
            // On a day already seen, the stored state is returned without a write.
            return state
        }
    }

    fun saveStreak(state: StreakState) {
        val context: Context = AppContainer.appContext ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(STREAK_KEY, JsonUtil.toJson(state)).apply()
    }
}
