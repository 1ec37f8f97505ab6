/*
 * Keeps a month of chord-of-the-day suggestions as JSON in private SharedPreferences, so a day's
 * chords can be read without being computed again. refresh computes suggestions for today and the
 * next 30 local days and overwrites the "days" key. loadEntries parses that JSON and rebuilds
 * ChordEntry objects for one epoch day. refreshAll runs refresh, redraws any placed widgets and
 * re-formats the stored day-one reminder chord name. Errors are logged and swallowed, so callers
 * only see null or an unchanged cache.
 */
package app.core

import android.content.Context
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.util.Log
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.retention.ChordOfTheDayDayDto
import com.solnelin.pianocompanionengine.retention.ChordOfTheDayWidget
import com.solnelin.pianocompanionengine.retention.ChordOfTheDayEntryDto
import com.solnelin.pianocompanionengine.services.ChordEntry
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.ChordSuggestions
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.Semitone
import java.util.TimeZone

/**
 * Small synchronous cache of the chord-of-the-day suggestions for the next
 * 31 days.
 *
 * Cache layout (single SharedPref key, JSON array of [ChordOfTheDayDayDto]):
 *   key=days  value=Array<ChordOfTheDayDayDto>  (31 entries = next month)
 * Stored under SharedPreferences `chord_of_the_day_cache`.
 */
object ChordOfTheDayCache {
    private const val TAG = "ChordOfTheDayCache"

    /**
     * Returns the cached [main, ...companions] entries for [epochDay], or null
     * if the cache doesn't have an entry or it holds fewer than three usable
     * entries.
     */
    fun loadEntries(context: Context, epochDay: Long): ArrayList<ChordEntry>? {
        return try {
            val prefs = context.getSharedPreferences(
                "chord_of_the_day_cache", Context.MODE_PRIVATE)
            val json = prefs.getString("days", null) ?: return null
            val parsed = ScaleCatalog.fromJson(Array<ChordOfTheDayDayDto>::class.java, json) ?: return null
            // epochDay must use the same local-time day numbering as refresh, or no day matches.
            val match = parsed.firstOrNull { it.epochDay == epochDay } ?: return null
            val rows = match.entries ?: return null
            val out = ArrayList<ChordEntry>()
            // Rows missing a root, name or formula are dropped one by one; they do not void the
            // whole day.
            for (dto in rows) {
                val root = ScaleCatalog.fromJson(Semitone::class.java, dto.rootJson) ?: continue
                val name = dto.displayName ?: continue
                val formula = dto.formula ?: continue
                out.add(
                    ChordEntry(
                        chordId = dto.chordId,
                        inversion = dto.inversion,
                        root = root,
                        displayName = name,
                        formula = formula
                    )
                )
            }
            // Main plus one companion is only 2 usable entries, so this returns null and the day
            // reads as a cache miss.
            if (out.size < 3) null else out
        } catch (t: Throwable) {
            // Malformed JSON or any other exception is handled like a missing day.
            Log.w(TAG, "entriesFor failed: " + t.message)
            null
        }
    }

    /**
     * Refreshes the cache, updates the widget and re-formats the stored
     * day-one reminder chord name if that reminder has not fired yet.
     */
    fun refreshAll(context: Context) {
        // The cache is rewritten first, so the widgets below render the new data.
        refresh(context)
        // Every placed widget is rendered again from the refreshed cache.
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = widgetManager.getAppWidgetIds(ComponentName(context, ChordOfTheDayWidget::class.java))
        // onUpdate is called directly with every placed widget id and is skipped when none are
        // placed.
        if (widgetIds.isNotEmpty()) ChordOfTheDayWidget().onUpdate(context, widgetManager, widgetIds)
        try {
            val reminderPrefs = context.getSharedPreferences("retention_reminders", Context.MODE_PRIVATE)
            // Once the day-one reminder has fired, its stored name is left unchanged.
            if (!reminderPrefs.getBoolean("day1_fired", false)) {
                val prefs = context.getSharedPreferences("retention_reminders", Context.MODE_PRIVATE)
                // A stored id of 0 counts as no reminder chord.
                val chordId = prefs.getInt("day1_chord_id", 0)
                var entry: ChordEntry? = null
                if (chordId != 0) {
                    val storedName = prefs.getString("day1_chord_name", null)
                    if (storedName != null) {
                        val root = try {
                            // A root that fails to parse leaves entry null, so nothing is
                            // rewritten.
                            ScaleCatalog.fromJson(Semitone::class.java, prefs.getString("day1_chord_root", null))
                        } catch (t: Throwable) {
                            null
                        }
                        if (root != null) {
                            // Inversion and formula are placeholders; only chordId, root and
                            // displayName are read below.
                            entry = ChordEntry(
                                chordId = chordId,
                                inversion = 0,
                                root = root,
                                displayName = storedName,
                                formula = IntArray(0)
                            )
                        }
                    }
                }
                if (entry != null) {
                    val filter = AppContainer.chordFilter
                    if (filter != null) {
                        val base = filter.getChordById(entry.chordId)
                        if (base != null) {
                            // The base chord is transposed in root position (inversion 0) to the
                            // stored root.
                            val voiced = filter.transposeChord(0, base, entry.root)
                            if (voiced != null) {
                                val formatted = ChordFormatter.format(voiced).trim()
                                // Nothing is written when the formatted name is blank or equals
                                // the stored one.
                                if (formatted.isNotEmpty() && formatted != entry.displayName) {
                                    reminderPrefs.edit().putString("day1_chord_name", formatted).apply()
                                }
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Log.w("RetentionReminders", "refreshCachedChordName failed: " + t.message)
        }
    }

    /**
     * Re-evaluates [ChordSuggestions.pickSuggestion] for today and the next
     * 30 days and writes the result to the cache, replacing the previous
     * contents in full.
     */
    fun refresh(context: Context) {
        try {
            // Without a chord filter nothing is computed and the old cache stays.
            val filter = AppContainer.chordFilter ?: return
            val skill = OnboardingPrefs.getSkillLevel(context)
            val todayMillis = System.currentTimeMillis()
            // The offset is taken at the current instant, so daylight saving in effect now is
            // included.
            val offsetMillis = TimeZone.getDefault().getOffset(todayMillis).toLong()
            // Example: 169_200_000 ms UTC with a +7_200_000 offset gives 176_400_000 / 86_400_000
            // = 2, while plain UTC would give day 1.
            val todayEpochDay = (todayMillis + offsetMillis) / 86_400_000L
            val out = ArrayList<ChordOfTheDayDayDto>(31)
            // 0..30 is inclusive, so at most 31 days are stored.
            for (dayOffset in 0L..30L) {
                val epochDay = todayEpochDay + dayOffset
                val suggestion = ChordSuggestions.pickSuggestion(
                    filter, AppContainer.chordBuilder, epochDay, skill
                )
                // Days with no suggestion are left out, and loadEntries returns null for them.
                if (suggestion != null) {
                    val dto = ChordOfTheDayDayDto()
                    dto.epochDay = epochDay
                    // The main chord comes first and is followed by the companions, the order
                    // loadEntries promises.
                    val entries = (listOf(suggestion.main) + suggestion.companions)
                        .map { entry ->
                            ChordOfTheDayEntryDto().apply {
                                chordId = entry.chordId
                                // The root is stored as a JSON string and parsed back by
                                // loadEntries through ScaleCatalog.fromJson.
                                rootJson = ScaleCatalog.toJson(entry.root)
                                displayName = entry.displayName
                                formula = entry.formula
                                inversion = entry.inversion
                            }
                        }
                    dto.entries = entries.toTypedArray()
                    out.add(dto)
                }
            }
            // If no day produced a suggestion, the previous cache is kept rather than cleared.
            if (out.isNotEmpty()) {
                val prefs = context.getSharedPreferences(
                    "chord_of_the_day_cache", Context.MODE_PRIVATE)
                prefs.edit()
                    .putString(
                        "days",
                        ScaleCatalog.toJson(out.toTypedArray())
                    )
                    .apply()
            }
        } catch (t: Throwable) {
            Log.w(TAG, "refresh failed: " + t.message)
        }
    }
}
