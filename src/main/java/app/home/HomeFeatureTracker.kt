package app.home

import android.content.Context
import android.content.SharedPreferences
import com.solnelin.pianocompanionengine.home.HomeSection

/**
 * Tracks which home features are still shown as new: a feature drops out once it has been
 * opened, dismissed, or has been shown for longer than [MAX_AGE_MS].
 */
object HomeFeatureTracker {

    /** Features tracked as new on the home screen, in display order. */
    val FEATURES: List<HomeSection> = listOf(
        HomeSection.PRACTICE_SONGS,
        HomeSection.STAGE,
    )

    private const val PREFS = "home_new"
    /**
     * Keys are built as feature id plus this suffix, giving one entry per feature and flag.
     */
    private const val KEY_OPENED = "_opened"
    private const val KEY_DISMISSED = "_dismissed"
    private const val KEY_FIRST_SHOWN = "_first"

    /** How long a card stays eligible after it was first shown: 3 weeks. */
    private const val MAX_AGE_MS = 3L * 7 * 24 * 60 * 60 * 1000

    data class State(
        val firstShownAt: Long = 0L,
        val opened: Boolean = false,
        val dismissed: Boolean = false,
    )

    fun loadStates(context: Context): Map<HomeSection, State> {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return FEATURES.associateWith { f ->
            State(
                firstShownAt = p.getLong(f.id + KEY_FIRST_SHOWN, 0L),
                opened = p.getBoolean(f.id + KEY_OPENED, false),
                dismissed = p.getBoolean(f.id + KEY_DISMISSED, false),
            )
        }
    }

    fun markOpened(context: Context, feature: HomeSection) {
        // Features outside FEATURES are ignored, so no opened flag is written for them.
        if (feature !in FEATURES) return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(feature.id + KEY_OPENED, true).apply()
    }

    fun markDismissed(context: Context, features: List<HomeSection>) {
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        // All dismissals go through one editor and are applied together.
        for (f in features) editor.putBoolean(f.id + KEY_DISMISSED, true)
        editor.apply()
    }

    /**
     * Returns the features still eligible to be shown and records the first time
     * each of them is shown.
     */
    fun getEligibleFeatures(context: Context, now: Long = System.currentTimeMillis()): List<HomeSection> {
        val states = loadStates(context)
        // Unavailable features are skipped before any first-shown time is written, so their window
        // has not started.
        val eligible = filterEligible(states, FeatureAvailability::isAvailable, now)
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = p.edit()
        for (f in eligible) {
            val first = p.getLong(f.id + KEY_FIRST_SHOWN, 0L)
            // Only the first showing is stored, so later calls keep the original start of the
            // three-week window.
            if (first == 0L) editor.putLong(f.id + KEY_FIRST_SHOWN, now)
        }
        editor.apply()
        return eligible
    }

    fun filterEligible(
        states: Map<HomeSection, State>,
        isAvailable: (HomeSection) -> Boolean,
        now: Long,
    ): List<HomeSection> {
        val out = mutableListOf<HomeSection>()
        for (f in FEATURES) {
            // A feature missing from the map is treated as never shown, opened or dismissed.
            val s = states[f] ?: State()
            if (!isAvailable(f)) continue
            // Opening or dismissing removes a feature for good, since nothing here clears these
            // flags.
            if (s.dismissed || s.opened) continue
            // Age counts only from the first recorded showing; 0 means never shown, so an unshown
            // feature never expires here.
            if (s.firstShownAt != 0L && now - s.firstShownAt >= MAX_AGE_MS) continue
            out.add(f)
        }
        return out
    }
}
