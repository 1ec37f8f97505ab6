/*
 * Keeps flashcard progress in the default SharedPreferences as three JSON blobs: per-card Leitner
 * scheduling stats, per-deck preferences and one daily streak record. Each public update loads the
 * whole blob, changes one entry and writes it all back inside synchronized(this), so updates from
 * different threads in one process do not overwrite each other. Plain getters read without
 * locking. Day boundaries come from formatDay in the default time zone, and daysBetween turns two
 * day strings into a whole-day gap that drives both streak growth and lapse detection.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.AppContainer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Persistent flashcard gamification metrics: per-deck preferences, spaced-repetition card state,
 * and a daily study streak.
 */
object FlashcardsService {
    /**
     * Preference keys for the three JSON blobs; changing one orphans the data already stored under
     * the old key.
     */
    private const val KEY_STATS = "flashcards_stats_v1"
    private const val KEY_STREAK = "flashcards_streak_v1"
    private const val KEY_DECK_PREFS = "flashcards_deck_prefs_v1"

    /** Default Leitner box intervals (in hours). Index 0 is unused. */
    val LEITNER_INTERVALS_HOURS = longArrayOf(0, 24, 72, 168, 336, 720) // 0,1d,3d,1w,2w,30d

    /**
     * leitnerBox runs from 1 to 5, and nextDueAt is an epoch-millis time set by recordCardAnswer
     * from that box's interval, or 10 minutes out after a miss.
     */
    data class CardStat(
        val cardKey: String,
        val seen: Int,
        val correct: Int,
        val lastSeenAt: Long,
        val streak: Int,
        val leitnerBox: Int,
        val nextDueAt: Long
    )

    data class DeckPrefs(
        val deckKey: String,
        val includeInversions: Boolean,
        val lastPlayedAt: Long
    )

    /**
     * Day fields hold formatDay strings; todayDay says which day todayCount belongs to, while
     * lastSessionDay is only moved by recordSession.
     */
    data class StreakState(
        val currentStreak: Int,
        val longestStreak: Int,
        val lastSessionDay: String,
        val dailyGoal: Int,
        val todayCount: Int,
        val todayDay: String
    ) {
        companion object {
            /**
             * Starts with a goal of 10 and blank day fields, which nextStreakCount reads as having
             * no prior session.
             */
            fun empty() = StreakState(0, 0, "", 10, 0, "")
        }
    }

    /**
     * Card keys take the form kind:rootJson:inversion, and these are the keys used by getCardStat
     * and recordCardAnswer.
     */
    fun buildKey(kind: Int, rootJson: String, inversion: Int): String =
        "$kind:$rootJson:$inversion"

    /**
     * Gson needs these reified generic types to rebuild the maps with CardStat and DeckPrefs
     * values rather than untyped maps.
     */
    private val STAT_MAP_TYPE: Type = object : TypeToken<HashMap<String, CardStat>>() {}.type
    private val DECK_PREFS_MAP_TYPE: Type = object : TypeToken<HashMap<String, DeckPrefs>>() {}.type

    /**
     * Unlocked read that parses the whole deck blob on each call; returns null for a deck never
     * played or configured.
     */
    fun getDeckPrefs(deckKey: String): DeckPrefs? = loadDeckPrefs()[deckKey]

    /**
     * Updates only the play time and keeps any saved inversion choice, which defaults to false.
     */
    fun markDeckPlayed(deckKey: String, now: Long = System.currentTimeMillis()) {
        synchronized(this) {
            val map = loadDeckPrefs()
            val existing = map[deckKey]
            map[deckKey] = DeckPrefs(
                deckKey = deckKey,
                includeInversions = existing?.includeInversions ?: false,
                lastPlayedAt = now
            )
            saveDeckPrefs(map)
        }
    }

    /**
     * Mirror of markDeckPlayed: updates only the inversion flag and keeps lastPlayedAt, or 0 for a
     * new deck.
     */
    fun setDeckInversions(deckKey: String, include: Boolean) {
        synchronized(this) {
            val map = loadDeckPrefs()
            val existing = map[deckKey]
            map[deckKey] = DeckPrefs(
                deckKey = deckKey,
                includeInversions = include,
                lastPlayedAt = existing?.lastPlayedAt ?: 0L
            )
            saveDeckPrefs(map)
        }
    }

    fun getCardStat(cardKey: String): CardStat? = loadCardStats()[cardKey]

    /**
     * Returns the stored record so callers can show the new box and due time without reading it
     * again.
     */
    fun recordCardAnswer(cardKey: String, isCorrect: Boolean, now: Long = System.currentTimeMillis()): CardStat {
        synchronized(this) {
            val map = loadCardStats()
            val existing = map[cardKey]
            val newSeen = (existing?.seen ?: 0) + 1
            val newCorrect = (existing?.correct ?: 0) + (if (isCorrect) 1 else 0)
            // Any miss resets the run of consecutive correct answers to zero, while seen and
            // correct keep counting.
            val newStreak = if (isCorrect) (existing?.streak ?: 0) + 1 else 0
            val newBox: Int
            val newNextDueAt: Long
            if (isCorrect) {
                // A card with no record counts as being in box 1, so its first correct answer
                // moves it to box 2 and makes it due 72 hours later.
                val prevBox = existing?.leitnerBox ?: 1
                // Capped at index 5, so a card already in box 5 stays there and keeps getting a
                // 720-hour interval.
                val nextBox = (prevBox + 1).coerceAtMost(LEITNER_INTERVALS_HOURS.size - 1)
                newBox = nextBox
                newNextDueAt = now + LEITNER_INTERVALS_HOURS[nextBox] * 3600_000L
            } else {
                // Wrong answer: schedule a 10-minute retry, reset box to 1.
                newBox = 1
                newNextDueAt = now + 10 * 60 * 1000L
            }
            val updated = CardStat(
                cardKey = cardKey,
                seen = newSeen,
                correct = newCorrect,
                lastSeenAt = now,
                streak = newStreak,
                leitnerBox = newBox,
                nextDueAt = newNextDueAt
            )
            map[cardKey] = updated
            saveCardStats(map)
            return updated
        }
    }

    /**
     * Read-only view: on a new day it reports todayCount 0 without saving, leaving the streak
     * itself to refreshStreak or recordSession.
     */
    fun getStreakForToday(now: Long = System.currentTimeMillis()): StreakState {
        val s = loadStreak()
        val today = formatDay(now)
        if (s.todayDay != today) {
            return s.copy(todayCount = 0, todayDay = today)
        }
        return s
    }

    /**
     * Returns the saved state plus a flag that is true only on the session where today's count
     * first reaches the goal; with goal 10 and 9 sessions done, the 10th returns true and the 11th
     * returns false.
     */
    fun recordSession(now: Long = System.currentTimeMillis()): Pair<StreakState, Boolean> {
        synchronized(this) {
            val saved = loadStreak()
            val today = formatDay(now)
            val sameDay = saved.todayDay == today
            // Compared with lastSessionDay rather than todayDay because refreshStreak can set
            // todayDay to today without a session, and the streak must still grow on that first
            // real session.
            val sessionToday = saved.lastSessionDay == today
            val priorCount = if (sameDay) saved.todayCount else 0
            // Worked out from the saved count before the increment, so the goal flag fires on only
            // one session per day.
            val wasGoalMetEarlier = sameDay && saved.todayCount >= saved.dailyGoal
            val newCount = priorCount + 1
            val (newCurrent, newLongest) = if (sessionToday) {
                // Already counted today.
                Pair(saved.currentStreak, saved.longestStreak)
            } else {
                // First session today: bump or reset streak based on the previous session day.
                val newStreak = nextStreakCount(saved.lastSessionDay, saved.currentStreak, today)
                Pair(newStreak, maxOf(saved.longestStreak, newStreak))
            }
            val updated = StreakState(
                currentStreak = newCurrent,
                longestStreak = newLongest,
                lastSessionDay = today,
                dailyGoal = if (saved.dailyGoal > 0) saved.dailyGoal else 10,
                todayCount = newCount,
                todayDay = today
            )
            saveStreak(updated)
            val goalMet = newCount >= updated.dailyGoal && !wasGoalMetEarlier
            return Pair(updated, goalMet)
        }
    }

    /**
     * Returns the streak length that was lost, or null if there was nothing to reset; a gap of
     * exactly two days is still inside the grace period. lastSessionDay and longestStreak are left
     * alone.
     */
    fun resetStreakIfLapsed(now: Long = System.currentTimeMillis()): Int? {
        synchronized(this) {
            val s = loadStreak()
            if (s.currentStreak == 0) return null
            val today = formatDay(now)
            val days = daysBetween(s.lastSessionDay, today)
            return if (days > 2) {
                val oldStreak = s.currentStreak
                val updated = s.copy(currentStreak = 0, todayCount = 0, todayDay = today)
                saveStreak(updated)
                oldStreak
            } else null
        }
    }

    /**
     * Clears a lapsed streak but leaves lastSessionDay as it is. After a refresh, the first
     * session of the day still bumps the streak, since lastSessionDay is not today.
     */
    fun refreshStreak(now: Long = System.currentTimeMillis()): StreakState {
        synchronized(this) {
            val s = loadStreak()
            val today = formatDay(now)
            // Returning early when todayDay is already today means at most one write per day from
            // this method.
            if (s.todayDay == today) return s
            // New day: carry the streak forward and reset today's counter.
            val newStreak = if (daysBetween(s.lastSessionDay, today) > 2) 0 else s.currentStreak
            val updated = s.copy(
                currentStreak = newStreak,
                longestStreak = maxOf(s.longestStreak, newStreak),
                todayCount = 0,
                todayDay = today
            )
            saveStreak(updated)
            return updated
        }
    }

    /**
     * Computes the next streak count given the prior session day, prior streak, and today's day.
     * Returns 1 if there is no prior session day or a gap > 2 days, keeps the streak for the same day,
     * otherwise increments by 1.
     */
    private fun nextStreakCount(lastSessionDay: String, currentStreak: Int, todayDay: String): Int {
        if (lastSessionDay.isEmpty()) return 1
        val daysGap = daysBetween(lastSessionDay, todayDay)
        return when {
            // A zero or negative gap, as when the clock moves backwards, keeps the streak as it is
            // rather than resetting it.
            daysGap <= 0 -> currentStreak
            daysGap == 1 -> currentStreak + 1
            // With a gap of 2 (one day missed), the streak still grows by one, so 4 becomes 5; a
            // gap of 3 restarts it at 1.
            daysGap <= 2 -> currentStreak + 1 // Allow one-day grace period.
            else -> 1
        }
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat keeps mutable state and must
     * not be shared between threads.
     */
    fun formatDay(millis: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(Date(millis))
    }

    /**
     * Returns Int.MAX_VALUE when the first day is blank or either string fails to parse, so
     * callers treat such data as a lapsed streak.
     */
    private fun daysBetween(a: String, b: String): Int {
        if (a.isEmpty()) return Int.MAX_VALUE
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf.timeZone = TimeZone.getDefault()
        return try {
            val da = Calendar.getInstance().apply { time = sdf.parse(a)!! }
            val db = Calendar.getInstance().apply { time = sdf.parse(b)!! }
            // Builds a day ordinal from local midnight shifted by the zone offsets, so any two
            // days differ by exactly the number of calendar days between them.
            val aMillis = (da.timeInMillis + da.get(Calendar.ZONE_OFFSET) + da.get(Calendar.DST_OFFSET)) / 86_400_000L
            val bMillis = (db.timeInMillis + db.get(Calendar.ZONE_OFFSET) + db.get(Calendar.DST_OFFSET)) / 86_400_000L
            (bMillis - aMillis).toInt()
        } catch (e: Exception) {
            Int.MAX_VALUE
        }
    }

    /**
     * A missing context, a missing key or a parse error all give an empty map, so the next save
     * replaces a corrupt blob.
     */
    private fun loadCardStats(): HashMap<String, CardStat> {
        val context = getContext() ?: return HashMap()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(KEY_STATS, null) ?: return HashMap()
        return try {
            JsonUtils.fromJsonWithType<HashMap<String, CardStat>>(json, STAT_MAP_TYPE) ?: HashMap()
        } catch (e: Exception) { HashMap() }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; when
     * no context is available, nothing is saved.
     */
    private fun saveCardStats(map: HashMap<String, CardStat>) {
        val context = getContext() ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(KEY_STATS, JsonUtils.toJson(map)).apply()
    }

    private fun loadStreak(): StreakState {
        val context = getContext() ?: return StreakState.empty()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(KEY_STREAK, null) ?: return StreakState.empty()
        return try {
            JsonUtils.fromJson<StreakState>(json, StreakState::class.java) ?: StreakState.empty()
        } catch (e: Exception) { StreakState.empty() }
    }

    private fun saveStreak(s: StreakState) {
        val context = getContext() ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(KEY_STREAK, JsonUtils.toJson(s)).apply()
    }

    private fun loadDeckPrefs(): HashMap<String, DeckPrefs> {
        val context = getContext() ?: return HashMap()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(KEY_DECK_PREFS, null) ?: return HashMap()
        return try {
            JsonUtils.fromJsonWithType<HashMap<String, DeckPrefs>>(json, DECK_PREFS_MAP_TYPE) ?: HashMap()
        } catch (e: Exception) { HashMap() }
    }

    private fun saveDeckPrefs(map: HashMap<String, DeckPrefs>) {
        val context = getContext() ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(KEY_DECK_PREFS, JsonUtils.toJson(map)).apply()
    }

    /**
     * Every load and save depends on this, and it becomes a silent no-op until the container has a
     * context.
     */
    private fun getContext(): Context? = AppContainer.getInstance().context
}
