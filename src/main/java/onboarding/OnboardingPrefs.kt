/*
 * Keeps an in-memory copy of the onboarding answers and progress and writes most changes straight
 * to the default SharedPreferences with apply(). A new instance holds only defaults until load()
 * restores the flow fields and loadChoices() restores the profile choices; each covers its own
 * group of keys. Screen progress is tracked two ways, as a set of seen screen indices and as a
 * stored count, and the reported figure is the larger of the two. complete() or abort() records
 * the final status with a timestamp, and clearProfile() and clearOnboardingKeys() each remove a
 * fixed group of keys.
 */
package onboarding

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.solnelin.pianocompanionengine.AppSettings

/**
 * Reads and writes the flat `onboarding_v2_*` SharedPreferences keys that back the v2 flow.
 */
class OnboardingPrefs(private val context: Context) {
    /**
     * Resolved lazily, so building an instance does not open storage; the first setter, load() or
     * loadChoices() does.
     */
    private val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    /** Epoch millis at which the timer started for this run. */
    var startedAt: Long = System.currentTimeMillis()
        private set

    /**
     * These fields change only inside this class, through a setter that also persists the value,
     * or through load()/loadChoices().
     */
    var skillLevel: String? = null
        private set
    var goal: String? = null
        private set
    /**
     * Persisted as one comma-joined string, so on load an item that holds a comma comes back as
     * several items and empty items are dropped.
     */
    var painPoints: List<String> = mutableListOf()
        private set
    var attribution: String? = null
        private set
    var notation: String? = null
        private set
    var notifGrant: Boolean = false
        private set
    var demoChord: Boolean = false
        private set

    /** Profile personalization keys ([InterestCatalog]); restored by [loadChoices]. */
    var role: String? = null
        private set
    var interests: List<String> = emptyList()
        private set
    var instruments: List<String> = emptyList()
        private set
    var genres: List<String> = emptyList()
        private set
    /** Screen names on which a demo was played. */
    var demosPlayed: MutableSet<String> = LinkedHashSet()
        private set

    /** Total number of steps in the flow, set by [setTotalSteps]. */
    var totalSteps: Int = 0
        private set

    /** Whether the run was completed with a purchase started. */
    private var purchased: Boolean = false

    /** Screen indices seen in this run. */
    private var screensSeenIds: MutableSet<Int> = LinkedHashSet()

    /** Stored seen-screen count, read by [load]. */
    private var screensSeenStored: Int = 0

    /** Number of distinct screens the user reached; never lower than the stored count. */
    val screensSeen: Int get() = computeSeenCount(screensSeenIds, screensSeenStored)

    /**
     * Whole seconds only, because integer division truncates: 2,999 ms gives 2.
     */
    val elapsedSeconds: Long get() = (System.currentTimeMillis() - startedAt) / 1000L

    fun startTimer() {
        startedAt = System.currentTimeMillis()
        // Persisting the start lets load() resume the same start time after a restart instead of
        // resetting the timer.
        prefs.edit().putLong(KEY_STARTED_AT, startedAt).apply()
    }

    fun setSkillLevel(value: String) {
        skillLevel = value
        prefs.edit().putString(KEY_SKILL_LEVEL, value).apply()
    }

    fun setGoal(value: String) {
        goal = value
        prefs.edit().putString(KEY_GOAL, value).apply()
    }

    fun setPainPoints(values: List<String>) {
        painPoints = values.toMutableList()
        prefs.edit().putString(KEY_PAIN_POINTS, values.joinToString(",")).apply()
    }

    fun setAttribution(key: String) {
        attribution = key
        prefs.edit().putString(KEY_ATTRIBUTION, key).apply()
    }

    fun setNotation(value: String) {
        notation = value
        prefs.edit().putString(KEY_NOTATION, value).apply()
    }

    fun setNotifGrant(value: Boolean) {
        notifGrant = value
        prefs.edit().putBoolean(KEY_NOTIF_GRANT, value).apply()
    }

    fun setRole(value: String) {
        role = value
        prefs.edit().putString(KEY_ROLE, value).apply()
    }

    fun setInterests(values: List<String>) {
        // Only keys that InterestCatalog.filterKnown keeps are stored and held in memory, so the
        // field may be shorter than the input. Instruments and genres below are stored unfiltered.
        interests = InterestCatalog.filterKnown(values)
        prefs.edit().putString(KEY_INTERESTS, InterestCatalog.joinKeys(interests)).apply()
    }

    fun setInstruments(values: List<String>) {
        instruments = values
        prefs.edit().putString(KEY_INSTRUMENTS, InterestCatalog.joinKeys(values)).apply()
    }

    fun setGenres(values: List<String>) {
        genres = values
        prefs.edit().putString(KEY_GENRES, InterestCatalog.joinKeys(values)).apply()
        // apply() updates the in-memory preferences at once, so these two calls run after the new
        // genres are already visible through SharedPreferences.
        AppSettings.getInstance().applyChordSymbolStyle(context)
        com.solnelin.pianocompanionengine.retention.RetentionScheduler.onDataChanged(context)
    }

    /** Records the first demo play on a screen and persists the set. */
    fun markDemoPlayed(screenName: String) {
        // add() returns false for a screen already in the set, so repeat plays skip the write. The
        // set keeps first-play order.
        if (!demosPlayed.add(screenName)) return
        prefs.edit()
            .putString(KEY_DEMOS_PLAYED, InterestCatalog.joinKeys(demosPlayed))
            .apply()
    }

    fun setDemoChord(value: Boolean) {
        // The flag is sticky. Once true, a later false leaves it true; for example, true then
        // false still stores true.
        demoChord = demoChord || value
        prefs.edit().putBoolean(KEY_DEMO_CHORD, demoChord).apply()
    }

    fun markLastSeen() {
        // Writes the fixed LAST_SCREEN_INDEX, not the current screen, and leaves the seen count
        // and ids untouched.
        prefs.edit()
            .putInt(KEY_LAST_SCREEN, LAST_SCREEN_INDEX)
            .putLong(KEY_LAST_SEEN_AT, System.currentTimeMillis())
            .apply()
    }

    fun markScreenSeen(index: Int) {
        screensSeenIds.add(index)
        // The count is computed against the stored value, not screensSeenStored, so it never falls
        // below what was saved. With a stored value of 5 and ids {0,1}, adding 2 still saves 5;
        // the count only grows once the set reaches 6.
        val seen = computeSeenCount(screensSeenIds, prefs.getInt(KEY_SCREENS_SEEN, 0))
        prefs.edit()
            .putInt(KEY_LAST_SCREEN, index)
            .putInt(KEY_SCREENS_SEEN, seen)
            .putString(KEY_SCREENS_SEEN_IDS, formatScreenIds(screensSeenIds))
            .putLong(KEY_LAST_SEEN_AT, System.currentTimeMillis())
            .apply()
    }

    /**
     * Unlike complete(), this leaves the legacy intro keys unchanged.
     */
    fun abort() {
        prefs.edit()
            .putString(KEY_STATUS, STATUS_ABORTED)
            .putLong(KEY_COMPLETED_AT, System.currentTimeMillis())
            .apply()
    }

    fun complete(startedSubscription: Boolean) {
        purchased = startedSubscription
        // Only the status string depends on the purchase flag. The timestamp and legacy keys are
        // written the same way in both cases.
        val status = if (startedSubscription) STATUS_COMPLETED_PURCHASED else STATUS_COMPLETED_SKIPPED
        prefs.edit()
            .putString(KEY_STATUS, status)
            .putLong(KEY_COMPLETED_AT, System.currentTimeMillis())
            .putString(LEGACY_INTRO_STATUS_KEY, LEGACY_INTRO_COMPLETED)
            .putBoolean(LEGACY_IS_INTRO_OPENED_KEY, true)
            .apply()
    }

    /**
     * Restores the stored flow state and returns the last screen index.
     */
    fun load(): Int {
        // A missing or zero start falls back to now, so elapsedSeconds starts near 0 for a run
        // whose timer was never saved.
        startedAt = prefs.getLong(KEY_STARTED_AT, 0L).let {
            if (it > 0L) it else System.currentTimeMillis()
        }
        skillLevel = prefs.getString(KEY_SKILL_LEVEL, null)
        goal = prefs.getString(KEY_GOAL, null)
        // A missing key and an empty string both give an empty list.
        painPoints = prefs.getString(KEY_PAIN_POINTS, null)
            ?.split(',')
            ?.filter { it.isNotEmpty() }
            ?.toMutableList()
            ?: mutableListOf()
        attribution = prefs.getString(KEY_ATTRIBUTION, null)
        notation = prefs.getString(KEY_NOTATION, null)
        notifGrant = prefs.getBoolean(KEY_NOTIF_GRANT, false)
        demoChord = prefs.getBoolean(KEY_DEMO_CHORD, false)
        // The restored ids and count feed screensSeen, and markScreenSeen() later adds to this
        // set.
        screensSeenIds = parseScreenIds(prefs.getString(KEY_SCREENS_SEEN_IDS, null))
        screensSeenStored = prefs.getInt(KEY_SCREENS_SEEN, 0)
        // Returns 0 when no screen was ever recorded, so callers start at the first screen.
        return prefs.getInt(KEY_LAST_SCREEN, 0)
    }

    /**
     * Separate from load(). The profile fields stay at their defaults unless this is called.
     */
    fun loadChoices() {
        interests = InterestCatalog.parseInterests(prefs.getString(KEY_INTERESTS, null))
        role = prefs.getString(KEY_ROLE, null)
        instruments = InterestCatalog.parseInterests(prefs.getString(KEY_INSTRUMENTS, null))
        genres = InterestCatalog.parseInterests(prefs.getString(KEY_GENRES, null))
        demosPlayed = InterestCatalog.parseInterests(prefs.getString(KEY_DEMOS_PLAYED, null)).toMutableSet()
    }

    fun setTotalSteps(steps: Int) {
        // Held in memory only, never persisted; it stays 0 until set.
        totalSteps = steps
    }

    fun clearProfile() {
        // All removals go through one editor and a single apply(). The in-memory fields are then
        // reset to match, and flow keys are left alone.
        val editor = prefs.edit()
        PROFILE_KEYS.forEach { editor.remove(it) }
        editor.apply()
        interests = emptyList()
        role = null
        instruments = emptyList()
        genres = emptyList()
        demosPlayed = LinkedHashSet()
    }

    /**
     * Removes the flat onboarding_v2_* keys in [ALL_KEYS], keeping those in [KEYS_TO_KEEP].
     */
    fun clearOnboardingKeys() {
        val editor = prefs.edit()
        // The skill level survives. The start time, status, completed-at and profile keys are not
        // in ALL_KEYS, so they remain too. In-memory fields are not reset here.
        ALL_KEYS.filter { it !in KEYS_TO_KEEP }.forEach { editor.remove(it) }
        editor.apply()
    }

    companion object {
        const val KEY_STARTED_AT = "onboarding_v2_started_at"
        const val KEY_SKILL_LEVEL = "onboarding_v2_skill_level"
        const val KEY_GOAL = "onboarding_v2_goal"
        const val KEY_PAIN_POINTS = "onboarding_v2_pain_points"
        const val KEY_ATTRIBUTION = "onboarding_v2_attribution"
        const val KEY_NOTATION = "onboarding_v2_notation"
        const val KEY_NOTIF_GRANT = "onboarding_v2_notif_grant"
        const val KEY_DEMO_CHORD = "onboarding_v2_demo_chord"
        const val KEY_LAST_SCREEN = "onboarding_v2_last_screen"
        /** Running count of distinct screens the user reached. */
        const val KEY_SCREENS_SEEN = "onboarding_v2_screens_seen"
        /** Comma-separated screen indices seen at least once this run (dedupe for KEY_SCREENS_SEEN). */
        const val KEY_SCREENS_SEEN_IDS = "onboarding_v2_screens_seen_ids"
        const val KEY_LAST_SEEN_AT = "onboarding_v2_last_seen_at"

        /** Screen index recorded by [markLastSeen]. */
        const val LAST_SCREEN_INDEX = 14
        const val KEY_DEMOS_PLAYED = "onboarding_v2_demos_played"
        const val KEY_ROLE = "onboarding_v2_role"
        const val KEY_INTERESTS = "onboarding_v2_interests"
        const val KEY_INSTRUMENTS = "onboarding_v2_instruments"
        const val KEY_GENRES = "onboarding_v2_genres"

        const val KEY_STATUS = "onboarding_v2_status"
        const val KEY_COMPLETED_AT = "onboarding_v2_completed_at"

        // Legacy intro keys, also written when onboarding completes.
        const val LEGACY_INTRO_STATUS_KEY = "intro_status"
        const val LEGACY_IS_INTRO_OPENED_KEY = "isIntroOpened"
        const val LEGACY_INTRO_COMPLETED = "completed"

        /**
         * Stored under KEY_STATUS by complete() and abort().
         */
        const val STATUS_COMPLETED_PURCHASED = "completed_purchased"
        const val STATUS_COMPLETED_SKIPPED = "completed_skipped"
        const val STATUS_ABORTED = "aborted"

        /** Flat `onboarding_v2_*` keys removed by [clearOnboardingKeys], except those in [KEYS_TO_KEEP]. */
        private val ALL_KEYS: List<String> = listOf(
            KEY_SKILL_LEVEL,
            KEY_GOAL,
            KEY_PAIN_POINTS,
            KEY_ATTRIBUTION,
            KEY_NOTATION,
            KEY_NOTIF_GRANT,
            KEY_DEMO_CHORD,
            KEY_LAST_SCREEN,
            KEY_SCREENS_SEEN,
            KEY_SCREENS_SEEN_IDS,
            KEY_LAST_SEEN_AT,
        )

        /** Keys preserved by [clearOnboardingKeys]. */
        private val KEYS_TO_KEEP: Set<String> = setOf(KEY_SKILL_LEVEL)

        /** Profile/personalization keys removed by [clearProfile]. */
        private val PROFILE_KEYS: List<String> = listOf(
            KEY_INTERESTS,
            KEY_ROLE,
            KEY_INSTRUMENTS,
            KEY_GENRES,
            KEY_DEMOS_PLAYED,
        )

        /**
         * Null or empty input gives an empty set. Entries are trimmed, non-integers are dropped
         * and duplicates collapse; for example, "3, x,1,3" becomes {3,1}.
         */
        fun parseScreenIds(value: String?): MutableSet<Int> {
            if (value.isNullOrEmpty()) return mutableSetOf()
            return value.split(',').mapNotNull { it.trim().toIntOrNull() }.toMutableSet()
        }

        /**
         * Sorting gives a stable string whatever the insertion order ({3,1} becomes "1,3"), and
         * parseScreenIds reads it back.
         */
        fun formatScreenIds(ids: Set<Int>): String = ids.sorted().joinToString(",")

        /** Reads the stored skill level without an [OnboardingPrefs] instance. */
        fun readSkillLevel(context: Context): String? =
            PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SKILL_LEVEL, null)

        /**
         * The larger value wins, so a stored count above the set size survives a restart.
         */
        fun computeSeenCount(seenIds: Set<Int>, cumulative: Int): Int =
            maxOf(seenIds.size, cumulative)
    }
}
