/*
 * Builds a 31-day cache of daily chord picks in shared preferences and reads single days back out
 * of it. rebuildCache asks ChordPicker for each day starting today, copies every entry into a DTO
 * with its root stored as JSON, and writes the whole array under one key. entriesFor parses that
 * array, finds the requested epoch day and rebuilds ChordEntry objects from it. Both sides count
 * days with todayEpochDay, so writer and reader agree on which day is which. onDataChanged runs
 * the rebuild before refreshing the widgets and the reminder.
 */
package com.solnelin.pianocompanionengine.retention

import android.content.Context
import com.solnelin.pianocompanionengine.practice.PracticeApiFactory
import android.util.Log
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.ChordPicker
import com.solnelin.pianocompanionengine.services.JsonUtils
import com.solnelin.pianocompanionengine.services.Semitone
import onboarding.OnboardingPrefs
import retention.Day1ReminderScheduler

/**
 * Cache of the daily chord picks for the next 31 days, read by the widget and the
 * day-1 reminder.
 */
object RetentionScheduler {

    /**
     * Rebuilds the cache, then refreshes the widgets and the day-1 reminder's cached chord name.
     */
    @JvmStatic
    fun onDataChanged(context: Context) {
        // The rebuild runs first so that the widget and reminder refreshes that follow can see the
        // new picks.
        rebuildCache(context)
        ChordOfTheDayWidget.refreshAll(context)
        Day1ReminderScheduler.refreshCachedChordName(context)
    }

    @JvmStatic
    fun rebuildCache(context: Context) {
        try {
            // Without a database nothing is written, and the previous cache stays in place.
            val db = AppContainer.instance.chordDatabase ?: return
            val lang = PracticeApiFactory.languageTag(context)
            val today = todayEpochDay()
            val days = ArrayList<ChordOfTheDayDayDto>(31)
            for (offset in 0 until 31) {
                // Offsets 0 through 30 cover today and the next 30 days; for example, if today is
                // 19800, the cache spans days 19800 to 19830.
                val epochDay = today + offset
                // A day with no pick is skipped, so the stored array can have gaps, and entriesFor
                // returns null for those days.
                val pick = ChordPicker.pickChord(db, AppContainer.instance.settingsStore, epochDay, lang) ?: continue
                days.add(
                    ChordOfTheDayDayDto().apply {
                        this.epochDay = epochDay
                        this.entries = pick.allChords.map { entry ->
                            ChordOfTheDayEntryDto().apply {
                                this.chordId = entry.chordId
                                this.rootJson = JsonUtils.toJson(entry.root)
                                this.displayName = entry.displayName
                                this.formula = entry.formula
                                this.inversion = entry.inversion
                            }
                        }.toTypedArray()
                    },
                )
            }
            // When nothing could be picked, the previous cache is kept.
            if (days.isNotEmpty()) {
                // The new array replaces the whole previous value under "days", and apply writes
                // it asynchronously.
                context.getSharedPreferences("chord_of_the_day_cache", Context.MODE_PRIVATE)
                    .edit()
                    .putString("days", JsonUtils.toJson(days.toTypedArray()))
                    .apply()
            }
        } catch (t: Throwable) {
            // Any failure, from the picker or from JSON, is only logged, and the caller carries
            // on.
            Log.w("ChordOfTheDayCache", "refresh failed: ${t.message}")
        }
    }

    /** The cached 3-chord track for [epochDay], or null if the cache has no usable one. */
    @JvmStatic
    fun entriesFor(context: Context, epochDay: Long): List<ChordPicker.ChordEntry>? {
        return try {
            val json = context.getSharedPreferences("chord_of_the_day_cache", Context.MODE_PRIVATE)
                .getString("days", null) ?: return null
            val days = JsonUtils.fromJson<Array<ChordOfTheDayDayDto>>(json, Array<ChordOfTheDayDayDto>::class.java) ?: return null
            // A day that is missing from the cache gives null rather than a fallback day.
            val day = days.firstOrNull { it.epochDay == epochDay } ?: return null
            // An entry with an unparsable root or a null name or formula is dropped rather than
            // failing the whole day.
            val entries = day.entries?.mapNotNull { dto ->
                val root = JsonUtils.fromJson(dto.rootJson, Semitone::class.java)
                val displayName = dto.displayName
                val formula = dto.formula
                if (root != null && displayName != null && formula != null) {
                    ChordPicker.ChordEntry(
                        chordId = dto.chordId,
                        root = root,
                        displayName = displayName,
                        formula = formula,
                        inversion = dto.inversion,
                    )
                } else null
            } ?: return null
            // Fewer than three usable entries counts as no entry.
            if (entries.size < 3) null else entries
        } catch (t: Throwable) {
            // Parse or read errors are logged and treated as if there were no cache.
            Log.w("ChordOfTheDayCache", "entriesFor failed: ${t.message}")
            null
        }
    }

    /** Local calendar day, in whole days since the epoch. */
    @JvmStatic
    fun todayEpochDay(): Long {
        val nowMs = System.currentTimeMillis()
        // The zone offset at this instant is added before the whole-day division, so the day rolls
        // over at local midnight; in UTC+2, 23:00 UTC already counts as the next day.
        return (nowMs + java.util.TimeZone.getDefault().getOffset(nowMs)) / 86_400_000L
    }
}
