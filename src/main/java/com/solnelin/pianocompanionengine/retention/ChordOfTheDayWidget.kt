/*
 * Draws a home-screen widget that shows a main chord and two companion chords for the current
 * local day, and keeps it current with a daily alarm. onUpdate gets the day's entries from the
 * per-day cache or from a fresh suggestion, fills three slots through renderSlot, and pushes the
 * views for each widget id. Each onUpdate and each rollover broadcast re-arms a single alarm for
 * 00:01 tomorrow. The alarm's broadcast comes back through onReceive, and onDisabled cancels the
 * alarm when the last widget is removed. refreshAll lets other code redraw every placed widget.
 */
package com.solnelin.pianocompanionengine.retention

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.KeyboardImageCache
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.ChordEntry
import com.solnelin.pianocompanionengine.services.ChordSuggestions
import com.solnelin.pianocompanionengine.services.RemoteConfig

import com.solnelin.pianocompanionengine.services.ChordPicker
import retention.ChordOfTheDayIntents
import app.core.ChordOfTheDayCache
import app.core.OnboardingPrefs

import java.util.Calendar
import java.util.TimeZone

class ChordOfTheDayWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each widget id is rendered on its own, and failures are caught inside the loop, so one
        // broken widget does not stop the remaining ids from updating.
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_chord_of_the_day)
            try {
                // Kill-switch short-circuits without touching
                // any chord / keyboard rendering path.
                val enabled = RemoteConfig.instance
                    .getBoolean("growth_chord_widget_enabled", true)
                // When the switch is off, the freshly inflated layout is pushed as it is, with no
                // chord text, no image and no click intents.
                if (!enabled) {
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                    continue
                }

                // Resolve today's daily-pick set (main + 2 companions),
                // from the per-day cache when it is present.
                val todayDay = widgetTodayDay()
                val cachedEntries: List<ChordEntry>? =
                    ChordOfTheDayCache.loadEntries(context, todayDay)

                // The fresh suggestion is used only for this render and is not stored by this
                // method, so a later update with no cache entry picks again for the same day and
                // skill level.
                val entries: List<ChordEntry>? = cachedEntries ?: run {
                    val skill = OnboardingPrefs.getSkillLevel(context)
                    ChordSuggestions
                        .pickSuggestion(AppContainer.chordFilter, AppContainer.chordBuilder, todayDay, skill)?.let { suggestion -> listOf(suggestion.main) + suggestion.companions }
                }

                // Three slots must always be filled. Fewer than three entries, or a null
                // suggestion, falls back to the bare layout, and any entries after the third are
                // ignored.
                if (entries == null || entries.size < 3) {
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                    continue
                }

                // Hero: 200dp keyboard.
                renderSlot(
                    context = context,
                    views = views,
                    slotIndex = 0,
                    entry = entries[0],
                    todayDay = todayDay,
                    pianoWidthDp = 200,
                    nameViewId = R.id.cotdMainName,
                    pianoViewId = R.id.cotdMainPiano,
                    cellViewId = R.id.cotdMainCell,
                    inversionViewId = R.id.cotdMainInversion,
                )
                // Companions: 128dp keyboards.
                renderSlot(
                    context = context,
                    views = views,
                    slotIndex = 1,
                    entry = entries[1],
                    todayDay = todayDay,
                    pianoWidthDp = 128,
                    nameViewId = R.id.cotdCompanion1Name,
                    pianoViewId = R.id.cotdCompanion1Piano,
                    cellViewId = R.id.cotdCompanion1Cell,
                    inversionViewId = R.id.cotdCompanion1Inversion,
                )
                renderSlot(
                    context = context,
                    views = views,
                    slotIndex = 2,
                    entry = entries[2],
                    todayDay = todayDay,
                    pianoWidthDp = 128,
                    nameViewId = R.id.cotdCompanion2Name,
                    pianoViewId = R.id.cotdCompanion2Piano,
                    cellViewId = R.id.cotdCompanion2Cell,
                    inversionViewId = R.id.cotdCompanion2Inversion,
                )
                // There is one push per widget, after all three slots are set, so a partly built
                // view is only shown through the catch below.
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } catch (e: Throwable) {
                // Catching Throwable means errors from bitmap rendering also end up here.
                // runCatching stops a second failing push from escaping the loop.
                android.util.Log.w("ChordOfTheDayWidget", "render failed: ${e.message}")
                // Push the inflated RemoteViews anyway.
                runCatching { appWidgetManager.updateAppWidget(appWidgetId, views) }
            }
        }
        // This runs once per onUpdate, after all ids. The alarm's PendingIntent has the same
        // request code and intent each time, so AlarmManager replaces the earlier alarm instead of
        // adding another.
        scheduleRollover(context)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // super runs first so the standard widget broadcasts still reach onUpdate, onEnabled and
        // onDisabled. The base class ignores the custom rollover action, which is handled below.
        super.onReceive(context, intent)
        if (intent?.action == "com.solnelin.pianocompanionengine.retention.WIDGET_ROLLOVER") {
            // After the cache refresh the next alarm is armed, so the chain moves forward one day
            // at a time.
            ChordOfTheDayCache.refreshAll(context)
            scheduleRollover(context)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleRollover(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        try {
            val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            // cancel only matches a PendingIntent with the same request code, action and
            // component, which rolloverPendingIntent rebuilds identically.
            am?.cancel(rolloverPendingIntent(context))
        } catch (e: Throwable) {
            android.util.Log.w("ChordOfTheDayWidget", "onDisabled failed: ${e.message}")
        }
    }

    /**
     * Returns the local epoch day: the zone offset at this instant is added before dividing by
     * 86,400,000 ms per day. For example, 23:00 UTC on epoch day 2 is 255,600,000 ms. Adding a +2
     * h offset of 7,200,000 ms gives 262,800,000 ms, which divides to day 3, the local date.
     */
    private fun widgetTodayDay(): Long {
        val nowMs = System.currentTimeMillis()
        val tzOffset = TimeZone.getDefault().getOffset(nowMs)
        val shifted = nowMs + tzOffset
        return shifted / 86_400_000L
    }

    companion object {
        /** Renders every placed widget again from the current cache. */
        @JvmStatic
        fun refreshAll(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgetIds = widgetManager.getAppWidgetIds(android.content.ComponentName(context, ChordOfTheDayWidget::class.java))
            // Calls onUpdate directly on a new provider instance instead of sending a broadcast.
            // With no placed widgets it does nothing, which also skips re-arming the rollover
            // alarm.
            if (widgetIds.isNotEmpty()) ChordOfTheDayWidget().onUpdate(context, widgetManager, widgetIds)
        }

        /**
         * This array is indexed by inversion − 1, so inversions 1 to 6 map to positions 0 to 5.
         */
        private val inversionNameIds = intArrayOf(
            R.string.first_inversion,
            R.string.second_inversion,
            R.string.third_inversion,
            R.string.fourth_inversion,
            R.string.fifth_inversion,
            R.string.sixth_inversion,
        )

        private fun renderSlot(
            context: Context,
            views: RemoteViews,
            slotIndex: Int,
            entry: ChordEntry,
            todayDay: Long,
            pianoWidthDp: Int,
            nameViewId: Int,
            pianoViewId: Int,
            cellViewId: Int,
            inversionViewId: Int,
        ) {
            // Chord name with superscript formatting.
            views.setTextViewText(
                nameViewId,
                UiHelper.applySuperscript(entry.displayName),
            )

            // Inversion label.
            val inversionResKey = (entry.inversion - 1).takeIf { it in 0..5 }
                ?.let { inversionNameIds[it] }
            // Inversion 0 gives index −1 and inversion 7 gives index 6. Both fall outside 0..5, so
            // the key stays null and the label is hidden, as it is for any non-positive inversion.
            if (entry.inversion > 0 && inversionResKey != null) {
                views.setTextViewText(inversionViewId, context.getString(inversionResKey))
                views.setViewVisibility(inversionViewId, View.VISIBLE)
            } else {
                views.setViewVisibility(inversionViewId, View.GONE)
            }

            // Render the keyboard at the slot's pixel width.
            val pianoWidth = (pianoWidthDp * context.resources.displayMetrics.density).toInt()
            val cache = KeyboardImageCache.getInstance(context)
            val drawable = cache.renderKeyboard(entry.formula, pianoWidth, entry.root, false)
            // When no bitmap comes back, the image view keeps whatever the layout inflated with,
            // and the rest of the slot still renders.
            if (drawable != null && drawable.bitmap != null) {
                views.setImageViewBitmap(pianoViewId, drawable.bitmap)
            }

            // Per-slot PendingIntent opening the chord, source="widget".
            val piFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists only from API 23, hence the version check.
                // FLAG_UPDATE_CURRENT swaps new extras into an existing PendingIntent with the
                // same request code, so the cell opens today's entry.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else PendingIntent.FLAG_UPDATE_CURRENT
            // Request codes 41030, 41031 and 41032 keep the three slots' PendingIntents apart,
            // even where their intents differ only in extras.
            val pi = PendingIntent.getActivity(
                context,
                CHORD_CELL_REQ_BASE + slotIndex,
                ChordOfTheDayIntents.createIntent(
                    context,
                    ChordPicker.ChordEntry(entry.chordId, entry.root, entry.displayName, entry.formula, entry.inversion),
                    "widget",
                    todayDay,
                    slotIndex,
                ),
                piFlags,
            )
            views.setOnClickPendingIntent(cellViewId, pi)
        }

        private const val CHORD_CELL_REQ_BASE = 41030
        private const val ROLLOVER_REQ = 41020

        /**
         * This is rebuilt identically on every call, so scheduling and cancelling both refer to
         * the same alarm. The explicit component sends the broadcast back to this provider's
         * onReceive.
         */
        private fun rolloverPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, ChordOfTheDayWidget::class.java).apply {
                action = "com.solnelin.pianocompanionengine.retention.WIDGET_ROLLOVER"
            }
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else PendingIntent.FLAG_UPDATE_CURRENT
            return PendingIntent.getBroadcast(context, ROLLOVER_REQ, intent, flags)
        }

        fun scheduleRollover(context: Context) {
            try {
                val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                    ?: return
                // Sets the time to tomorrow at 00:01:00.000 in the default zone. Called at 15:30
                // on the 10th, it yields 00:01 on the 11th, a minute after widgetTodayDay has
                // moved to the new day.
                val cal = Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_YEAR, 1)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 1)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                // RTC alarms do not wake the device, and from API 19 set may be inexact, so the
                // redraw can arrive some time after 00:01.
                am.set(AlarmManager.RTC, cal.timeInMillis, rolloverPendingIntent(context))
            } catch (e: Throwable) {
                android.util.Log.w("ChordOfTheDayWidget", "scheduleRollover failed: ${e.message}")
            }
        }
    }
}
