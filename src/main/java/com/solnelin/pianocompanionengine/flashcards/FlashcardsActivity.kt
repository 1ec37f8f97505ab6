package com.solnelin.pianocompanionengine.flashcards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.clicks.ClickHandler2
import app.clicks.DispatchingClickListener
import app.clicks.FlashcardDueCounter
import app.core.DeckChords
import app.core.UserLibraryStore
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.FlashcardDeckCatalog
import com.solnelin.pianocompanionengine.services.FlashcardsService
import com.solnelin.pianocompanionengine.services.FlashcardsStorage


/**
 * Flashcards home screen.
 *
 * Layout:
 *  1. Toolbar (provided by BaseActivity via setToolbar)
 *  2. Streak card: streak days, daily-goal progress and a banner when a streak has ended
 *  3. Catalog section: the built-in decks
 *  4. Mine section: one deck per user library
 */
class FlashcardsActivity : BaseActivity() {

    lateinit var streakText: TextView
    lateinit var goalText: TextView
    lateinit var goalProgress: ProgressBar
    lateinit var catalogContainer: LinearLayout
    lateinit var mineContainer: LinearLayout
    lateinit var streakEndedBanner: TextView

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(R.string.flashcards)
        setContentView(R.layout.flashcards_activity)
        setToolbar(true)

        streakText = findViewById(R.id.flashcardsStreakText)
        goalText = findViewById(R.id.flashcardsGoalText)
        goalProgress = findViewById(R.id.flashcardsGoalProgress)
        catalogContainer = findViewById(R.id.flashcardsCatalogContainer)
        mineContainer = findViewById(R.id.flashcardsMineContainer)
        streakEndedBanner = findViewById(R.id.flashcardsStreakEndedBanner)

        // Pro trial banner.
        UiHelper.setupProTrialBanner(this)

        Analytics.getInstance().logObjectScreen(this, "Flashcards.Open")
    }

    override fun onResume() {
        super.onResume()

        // Reset a lapsed streak and keep the length it had: more than 2 days since the last
        // session resets it to 0, and the old length is returned, so the ended banner shows once
        // per lapse.
        val now = System.currentTimeMillis()
        val endedAt = FlashcardsService.resetStreakIfLapsed(now)
        if (endedAt != null) {
            streakEndedBanner.text = getString(R.string.flashcards_streak_ended, endedAt)
            streakEndedBanner.visibility = View.VISIBLE
        } else {
            streakEndedBanner.visibility = View.GONE
        }

        val streak = FlashcardsService.getStreakForToday(now)
        streakText.text = getString(R.string.flashcards_streak_days, streak.currentStreak)
        goalText.text = getString(R.string.flashcards_daily_goal, streak.todayCount, streak.dailyGoal)
        // A goal of zero or less shows 0% rather than dividing by zero, and the Long product keeps
        // a large reviewedToday from overflowing.
        val pct = if (streak.dailyGoal <= 0) 0
        else ((streak.todayCount.toLong() * 100L) / streak.dailyGoal).toInt()
        // Reviews can pass the goal, so 30 of 20 gives 150 and is clamped to 100, while 7 of 20
        // gives 35.
        goalProgress.progress = pct.coerceIn(0, 100)

        // ── Catalog decks ──
        catalogContainer.removeAllViews()
        addSectionHeader(catalogContainer, R.string.flashcards_section_catalog)
        val inflater = LayoutInflater.from(this)
        for (deck in FlashcardDeckCatalog.decks) {
            // A saved per-deck inversion choice wins, and a deck with no saved entry uses its
            // catalog default.
            val saved = FlashcardsService.getDeckPrefs(deck.deckKey)
            val inv = saved?.includeInversions ?: deck.defaultInversionsOn
            // The card count and due count come from the list built with the current inversion
            // setting.
            val chromatic = FlashcardDeckCatalog.buildCards(deck, inv)
            addDeckRow(inflater, catalogContainer, stringOrKey(deck.nameKey), stringOrKey(deck.descKey),
                chromatic.size, FlashcardDueCounter.countDueCards(chromatic),
                isPro = deck.isPro,
                // Pro decks pass the lite check, then the session is set up first.
                onClick = DispatchingClickListener(0, this, deck))
        }

        // ── My decks (user libraries) ──
        mineContainer.removeAllViews()
        addSectionHeader(mineContainer, R.string.flashcards_section_mine)
        val libs = UserLibraryStore.getLibraries(applicationContext).getLibraries()
        if (libs.isEmpty()) {
            // Inflating with attachToRoot false keeps the layout params from mineContainer, and
            // addView attaches the row.
            val empty = inflater.inflate(R.layout.flashcards_empty_row, mineContainer, false) as TextView
            empty.text = getString(R.string.flashcards_empty_mine)
            mineContainer.addView(empty)
        } else {
            for (lib in libs) {
                val chordsInLib = DeckChords.chordsForDeck(this,
                    DeckChords.libraryDeckKey(lib), false)
                // Library decks show the lock whenever limited access applies.
                addDeckRow(inflater, mineContainer, nameText = lib.name ?: "", descText = null,
                    count = chordsInLib.size, dueCount = FlashcardDueCounter.countDueCards(chordsInLib),
                    isPro = true,
                    onClick = ClickHandler2(this, lib, chordsInLib, 0))
            }
        }
        UiHelper.updateProTrialBanner(this)
    }

    /** Resolves a string resource by its name, falling back to the name itself. */
    private fun stringOrKey(key: String): String {
        // getIdentifier returns 0 when no string has this name, so the key itself is shown.
        val id = resources.getIdentifier(key, "string", packageName)
        return if (id != 0) getString(id) else key
    }

    private fun addSectionHeader(container: LinearLayout, titleRes: Int) {
        val tv = LayoutInflater.from(this)
            .inflate(R.layout.flashcards_section_header, container, false) as TextView
        tv.setText(titleRes)
        container.addView(tv)
    }

    private fun addDeckRow(inflater: LayoutInflater, container: LinearLayout,
                           nameText: String, descText: String?, count: Int, dueCount: Int,
                           isPro: Boolean, onClick: View.OnClickListener) {
        val row = inflater.inflate(R.layout.flashcards_deck_row, container, false)
        row.findViewById<TextView>(R.id.flashcardsDeckName).text = nameText
        val desc = row.findViewById<TextView>(R.id.flashcardsDeckDesc)
        if (descText != null) desc.text = descText
        else desc.visibility = View.GONE
        row.findViewById<TextView>(R.id.flashcardsDeckCount).text =
            getString(R.string.flashcards_card_count, count)
        // "X due" badge, hidden when nothing is due.
        val dueView = row.findViewById<TextView>(R.id.flashcardsDeckDue)
        // A due count of zero or less hides the badge.
        if (dueCount > 0) {
            dueView.text = getString(R.string.flashcards_due_badge, dueCount)
            dueView.visibility = View.VISIBLE
        } else {
            dueView.visibility = View.GONE
        }
        val lock = row.findViewById<TextView>(R.id.flashcardsDeckLock)
        // The lock shows only under limited access when feature 4 is not enabled.
        lock.visibility = if (isPro && AppSettings.instance.limitedAccess &&
            !AppSettings.instance.isFeatureEnabled(4)) View.VISIBLE else View.GONE
        row.setOnClickListener(onClick)
        container.addView(row)
    }
}
