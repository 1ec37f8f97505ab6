/*
 * Builds and switches the main menu's tab sections. selectedTab is the only navigation state;
 * selectTab, updateTabButtons and the styling read it, and each EnumMap holds at most one view per
 * NavTab. Switching tabs never rebuilds any content. It only sets each scroll view to VISIBLE or
 * GONE and restyles the bar buttons through their child views tagged "pill", "icon" and "label".
 * rebuild clears and refills every registered section, and a tab whose section is not yet
 * registered is skipped silently. Taps are handed to listener objects that are built with this
 * screen and a numeric kind.
 */
package app.tasks2

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.AnalyticsTracker
import app.core.ChordOfTheDayCache
import app.clicks.DispatchingClickListener
import app.core.OnboardingPrefs
import app.tasks.ClickHandler
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.ProGate
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.ChordEntry
import com.solnelin.pianocompanionengine.services.ChordSuggestions
import java.util.EnumMap
import java.util.TimeZone

/**
 * The main menu's home screen: one section per [NavTab], of which only the selected one is
 * visible, and the bottom bar's tab buttons. MainMenuActivity builds the frame (content, scroll
 * views, sections, tab buttons) and registers the views here; [rebuild] fills the sections.
 */
class HomeScreen(val activity: MainMenuActivity) {

    /** Holds one scroll view per tab. */
    lateinit var content: FrameLayout

    /**
     * Starts at HOME and can change only through selectTab. Because of this, updateTabButtons
     * before any selectTab marks the HOME button.
     */
    var selectedTab: NavTab = NavTab.HOME
        private set

    /** The selected tab. */
    val tab: NavTab
        get() = selectedTab

    /**
     * EnumMaps iterate in NavTab declaration order. A tab missing from a map gets no visibility
     * change, section or button styling, and no error is raised.
     */
    val scrollViews: MutableMap<NavTab, ScrollView> = EnumMap(NavTab::class.java)
    val sections: MutableMap<NavTab, LinearLayout> = EnumMap(NavTab::class.java)
    val tabButtons: MutableMap<NavTab, LinearLayout> = EnumMap(NavTab::class.java)

    /**
     * Converts dp to pixels for this activity. Every size in this class goes through it, so the
     * literals below are all in dp.
     */
    fun dp(value: Float): Int = ViewFactory.dpToPx(activity, value)

    /** Side padding of the sections: wider on tablets. */
    fun horizontalPaddingDp(): Float =
        if (activity.resources.configuration.screenWidthDp >= 600) 24.0f else 16.0f

    /** Shows [tab]'s section and marks its button; [source] tells analytics what asked for it. */
    fun selectTab(tab: NavTab, source: String) {
        // Reselecting the shown tab only scrolls it to the top. It logs no analytics and leaves
        // the visibility and button styles unchanged.
        if (tab == selectedTab) {
            // Picking the shown tab again scrolls it back to the top.
            scrollViews[tab]?.smoothScrollTo(0, 0)
            return
        }
        // The field is assigned before updateTabButtons, which reads it to decide which button
        // looks selected.
        selectedTab = tab
        AnalyticsTracker.logEvent("nav_tab_selected", mapOf("tab" to tab.id, "source" to source))
        for ((t, scrollView) in scrollViews) {
            scrollView.visibility = if (t == tab) View.VISIBLE else View.GONE
        }
        updateTabButtons()
    }

    /** Fills every section again and refreshes the tab bar. */
    fun rebuild() {
        // The bar is restyled first and then every section is refilled. HOME has its own builder,
        // and each other tab is filled from tabGroups.
        updateTabButtons()
        buildHome()
        for (tab in NavTab.values()) {
            if (tab != NavTab.HOME) buildFeatureTab(tab)
        }
    }

    private fun updateTabButtons() {
        for ((tab, button) in tabButtons) {
            // The same selected flag drives the pill background, the tint and the label colour, so
            // the three always agree.
            val selected = tab == selectedTab
            button.isSelected = selected
            val pill = button.findViewWithTag<View>("pill")
            pill?.background = if (selected) {
                ViewFactory.createRoundedBackground(activity, R.color.pc_amber_soft, 15.0f)
            } else {
                null
            }
            val colorRes = if (selected) R.color.pc_ink else R.color.pc_ink_soft
            val icon = button.findViewWithTag<ImageView>("icon")
            if (icon != null) {
                // The icon drawable is created again on every restyle, not only on a change of
                // selection.
                icon.setImageDrawable(FeatureLauncher.createIcon(activity, tabIconFeature(tab), dp(24.0f)))
                icon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, colorRes))
            }
            button.findViewWithTag<TextView>("label")?.setTextColor(ContextCompat.getColor(activity, colorRes))
        }
    }

    /** The feature whose icon stands for a tab in the bar. */
    private fun tabIconFeature(tab: NavTab): Feature2 = when (tab) {
        // This when has no else branch, so adding a NavTab value fails to compile until the new
        // tab gets an icon here and groups in tabGroups.
        NavTab.HOME -> Feature2.PIANO
        NavTab.EXPLORE -> Feature2.CHORDS
        NavTab.CREATE -> Feature2.PROGRESSION_BUILDER
        NavTab.PRACTICE -> Feature2.PRACTICE_SONGS
        NavTab.LIBRARY -> Feature2.COLLECTIONS
    }

    /** Builds the home tab: title and settings, chord of the day, new features, quick tools. */
    fun buildHome() {
        // Does nothing if the activity has not registered a HOME section yet.
        val section = sections[NavTab.HOME] ?: return
        // Clearing first lets buildHome run again on each rebuild without duplicating views.
        section.removeAllViews()

        // Title row with the settings button.
        val titleRow = LinearLayout(activity)
        titleRow.orientation = LinearLayout.HORIZONTAL
        titleRow.gravity = Gravity.CENTER_VERTICAL
        titleRow.setPadding(0, dp(16.0f), 0, 0)
        val title = ViewFactory.createTextView(activity, 26.0f, R.color.pc_ink, bold = true)
        title.setText(R.string.nav_home)
        titleRow.addView(title, ViewFactory.createWeightedParams())
        val settings = TextView(activity)
        settings.setText(R.string.home_settings)
        settings.setTextColor(ContextCompat.getColor(activity, R.color.pc_amber_text))
        settings.textSize = 15.0f
        settings.gravity = Gravity.CENTER
        settings.minWidth = dp(48.0f)
        settings.minHeight = dp(48.0f)
        settings.setPadding(dp(8.0f), 0, dp(8.0f), 0)
        settings.background = ViewFactory.createWhiteRippleBackground(activity, 12.0f)
        settings.setOnClickListener(ClickHandler(this, 2))
        titleRow.addView(settings)
        section.addView(titleRow, ViewFactory.createFullWidthParams())

        addChordOfTheDayCard(section)

        // Features still new to the user, with a button that dismisses them all.
        val prefs = activity.getSharedPreferences("home_new", Context.MODE_PRIVATE)
        // A highlighted feature shows only while it is enabled and neither of its "home_new" flags
        // is set. For an id "x", the keys are "x_opened" and "x_dismissed"; either one true hides
        // the feature.
        val shown = FeatureGroups.highlighted.filter {
            FeatureLauncher.isEnabled(it) &&
                !prefs.getBoolean(it.id + "_opened", false) &&
                !prefs.getBoolean(it.id + "_dismissed", false)
        }
        // When nothing qualifies, neither the header nor its dismiss action is added.
        if (shown.isNotEmpty()) {
            section.addView(
                ViewFactory.createSectionHeaderWithAction(
                    activity,
                    R.string.home_new_features,
                    R.string.home_dismiss,
                    { DispatchingClickListener(2, this, shown).onClick(section) },
                ),
            )
            for (feature in shown) {
                section.addView(featureTile(feature, CallbackAction(2, this, feature), "home_new"))
            }
        }

        // Quick tools, with an editor to pick them.
        section.addView(
            ViewFactory.createSectionHeaderWithAction(
                activity,
                R.string.home_quick_tools,
                R.string.home_edit,
                HomeActionLambda(this, 2),
            ),
        )
        // Lays the tools out three per row. A new row starts at index 0, 3 and so on, so row is
        // never null at the addView below.
        val tools = QuickTools.loadTools(activity)
        var row: LinearLayout? = null
        for ((index, feature) in tools.withIndex()) {
            if (index % 3 == 0) {
                row = LinearLayout(activity)
                row.orientation = LinearLayout.HORIZONTAL
                section.addView(row, ViewFactory.createFullWidthParams())
            }
            row!!.addView(quickToolButton(feature), ViewFactory.createWeightedParams())
        }
        // Empty cells keep the last row's buttons as wide as the others.
        val rest = (3 - tools.size % 3) % 3
        for (i in 0 until rest) row?.addView(View(activity), ViewFactory.createWeightedParams())

        // Recent: opens the full history in the library tab.
        section.addView(
            ViewFactory.createSectionHeaderWithAction(
                activity,
                R.string.recent,
                R.string.home_see_all,
                HomeActionLambda(this, 0),
            ),
        )
        section.addView(featureTile(Feature2.RECENT, HomeActionLambda(this, 0), "home_recent"))
    }

    /** The card with today's chord and its two companions; tapping a chord opens it. */
    private fun addChordOfTheDayCard(section: LinearLayout) {
        val now = System.currentTimeMillis()
        // Local day number, as the widget and the reminders count days.
        val today = (now + TimeZone.getDefault().getOffset(now)) / 86_400_000L
        // Tries the cached entries for the day first and otherwise computes a suggestion (the main
        // chord, then its companions). A null suggestion or any exception gives an empty list.
        val entries: List<ChordEntry> = try {
            ChordOfTheDayCache.loadEntries(activity, today) ?: run {
                val container = AppContainer.instance
                ChordSuggestions.pickSuggestion(
                    container.chordFinder,
                    container.scaleService,
                    today,
                    OnboardingPrefs.getSkillLevel(activity),
                )?.let { listOf(it.main) + it.companions }
            } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        // With no entries, the card and its header are left out entirely.
        if (entries.isEmpty()) return

        section.addView(ViewFactory.createSectionHeader(activity, R.string.home_chord_of_the_day))
        val card = LinearLayout(activity)
        card.orientation = LinearLayout.HORIZONTAL
        card.setPadding(dp(8.0f), dp(8.0f), dp(8.0f), dp(8.0f))
        card.background = ViewFactory.createRoundedBackground(activity, R.color.pc_surface, 16.0f)
        // At most three chords are shown, and the first one is emphasised. With three cells the
        // weights are 1.4, 1.0 and 1.0 out of 3.4, so the first cell takes about 41% of the width.
        for ((slot, entry) in entries.take(3).withIndex()) {
            val cell = ViewFactory.createTextView(
                activity,
                if (slot == 0) 22.0f else 17.0f,
                R.color.pc_ink,
                bold = slot == 0,
            )
            cell.text = UiHelper.applySuperscript(entry.displayName)
            cell.gravity = Gravity.CENTER
            cell.textAlignment = View.TEXT_ALIGNMENT_CENTER
            cell.minHeight = dp(64.0f)
            cell.background = ViewFactory.createWhiteRippleBackground(activity, 12.0f)
            // Each cell's lambda holds its own entry and slot, along with the day computed above,
            // so a tap reports the chord the user saw.
            cell.setOnClickListener(TaggedClickListener(0, { openChord(entry, today, slot) }))
            card.addView(
                cell,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, if (slot == 0) 1.4f else 1.0f),
            )
        }
        section.addView(card, ViewFactory.createFullWidthParams())
    }

    /** Opens the Chords screen on [entry], tagged as a chord-of-the-day open from home. */
    private fun openChord(entry: ChordEntry, day: Long, slot: Int) {
        val intent = Intent(activity, ChordsLookupFragmentActivity::class.java)
        intent.putExtra("selected_chord", entry.chordId)
        // The root goes in through ProGate's semitone helper rather than a plain putExtra. The
        // cotd_* extras that follow record the day and slot that were opened.
        ProGate.putSemitoneExtra(intent, "selected_root", entry.root)
        intent.putExtra("cotd_source", "home")
        intent.putExtra("cotd_chord_id", entry.chordId)
        intent.putExtra("cotd_chord_name", entry.displayName)
        intent.putExtra("cotd_day", day)
        intent.putExtra("cotd_slot", slot)
        UiHelper.startActivityWithTransition(activity, intent, activity)
    }

    private fun quickToolButton(feature: Feature2): View {
        val button = LinearLayout(activity)
        button.orientation = LinearLayout.VERTICAL
        button.gravity = Gravity.CENTER_HORIZONTAL
        button.setPadding(dp(4.0f), dp(12.0f), dp(4.0f), dp(12.0f))
        button.background = ViewFactory.createRippleBackground(activity, R.color.pc_surface, R.color.pc_hairline, 16.0f)
        button.contentDescription = activity.getString(feature.label)
        button.addView(ViewFactory.createIconView(activity, FeatureLauncher.createIcon(activity, feature, dp(32.0f)), 32.0f))
        val label = ViewFactory.createTextView(activity, 13.0f, R.color.pc_ink, medium = true)
        label.setText(feature.label)
        label.gravity = Gravity.CENTER
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label.maxLines = 2
        button.addView(label, ViewFactory.createFullWidthParams())
        // The listener receives this screen and the feature. The button's own padding and ripple
        // sit inside the FrameLayout below, so the frame padding becomes the gap between buttons.
        button.setOnClickListener(DispatchingClickListener(3, this, feature))
        // A small gap around each button.
        val frame = FrameLayout(activity)
        frame.setPadding(dp(4.0f), dp(4.0f), dp(4.0f), dp(4.0f))
        frame.addView(button, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        return frame
    }

    /**
     * A feature row: icon, name and description. A click runs [action], or launches the feature
     * when there is none.
     */
    private fun featureTile(feature: Feature2, action: (() -> Any?)?, source: String): View {
        // The empty lambda passed here does not decide what a tap does. setOnClickListener below
        // replaces whatever listener the row had.
        val row = ViewFactory.createListItem(
            activity,
            FeatureLauncher.createIcon(activity, feature, dp(32.0f)),
            activity.getString(feature.label),
            activity.getString(feature.description),
            {},
        )
        // Passes along the optional action and the source string. Home tiles use "home_new" or
        // "home_recent", and tab tiles use "tab_" plus the tab id.
        row.setOnClickListener(ActionClickListener2(0, action, this, feature, source))
        return row
    }

    /** Builds the section of a feature tab: its features as rows, grouped under headers. */
    private fun buildFeatureTab(tab: NavTab) {
        val section = sections[tab] ?: return
        section.removeAllViews()
        val title = ViewFactory.createTextView(activity, 26.0f, R.color.pc_ink, bold = true)
        title.setText(tab.label)
        title.setPadding(0, dp(16.0f), 0, 0)
        section.addView(title, ViewFactory.createFullWidthParams())
        // A group whose features are all disabled is dropped together with its header, so no empty
        // heading appears.
        for ((headerRes, features) in tabGroups(tab)) {
            val enabled = features.filter { FeatureLauncher.isEnabled(it) }
            if (enabled.isEmpty()) continue
            section.addView(ViewFactory.createSectionHeader(activity, headerRes))
            for (feature in enabled) {
                section.addView(featureTile(feature, null, "tab_" + tab.id))
            }
        }
        // Only the practice tab adds the user's own songs. This entry is not a Feature2 and is not
        // filtered by isEnabled.
        if (tab == NavTab.PRACTICE) {
            // My songs: the user's own practice songs.
            section.addView(ViewFactory.createSectionHeader(activity, R.string.home_my_songs))
            val mySongs = ViewFactory.createListItem(
                activity,
                FeatureLauncher.createIcon(activity, Feature2.PRACTICE_SONGS, dp(32.0f)),
                activity.getString(R.string.home_my_songs),
                activity.getString(R.string.home_my_songs_sub),
                HomeActionLambda(this, 3),
            )
            section.addView(mySongs)
        }
    }

    /** Each tab's groups of features, with their header strings. */
    private fun tabGroups(tab: NavTab): List<Pair<Int, List<Feature2>>> = when (tab) {
        // HOME has no groups because buildHome fills that section and rebuild never calls
        // buildFeatureTab for HOME.
        NavTab.HOME -> emptyList()
        NavTab.EXPLORE -> listOf(
            R.string.home_group_look_up to listOf(Feature2.CHORDS, Feature2.SCALES, Feature2.CIRCLE_OF_FIFTHS),
            R.string.home_group_learn to listOf(
                Feature2.PROGRESSION_LIBRARY,
                Feature2.SYMBOLS,
                Feature2.KNOWLEDGE_BASE,
                Feature2.COURSES,
            ),
        )
        NavTab.CREATE -> listOf(
            R.string.home_group_compose to listOf(
                Feature2.PROGRESSION_BUILDER,
                Feature2.CHORD_PADS,
                Feature2.NEW_SONG,
                Feature2.TRANSCRIBE,
            ),
            R.string.home_group_custom to listOf(Feature2.NEW_CHORD, Feature2.NEW_SCALE),
        )
        NavTab.PRACTICE -> listOf(
            R.string.home_group_play to listOf(Feature2.PIANO, Feature2.PRACTICE_SONGS, Feature2.STAGE),
            R.string.home_group_train to listOf(Feature2.FLASHCARDS, Feature2.METRONOME),
        )
        NavTab.LIBRARY -> listOf(
            R.string.home_group_saved to listOf(
                Feature2.SONGS,
                Feature2.COLLECTIONS,
                Feature2.TRANSCRIPTIONS,
                Feature2.RECENT,
            ),
        )
    }
}
