/*
 * Screen shown before a flashcard session. It resolves the intent's deck key in the deck catalog
 * or as a user library, then shows the deck's name and card count. The user picks a session size
 * and, on decks that allow it, inversions. These picks live in the mutable fields below. refresh
 * recomputes the cards from them, and Start passes them as extras to FlashcardSessionActivity.
 */
package com.solnelin.pianocompanionengine.flashcards

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.clicks.FlashcardDueCounter
import app.core.DeckChords
import app.core.UserLibraryStore
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.UiHelper

class FlashcardPreSessionActivity : BaseActivity() {

    lateinit var deckKey: String
    lateinit var deckNameView: TextView
    lateinit var deckDescView: TextView
    lateinit var cardCountView: TextView
    lateinit var emptyStateView: TextView
    lateinit var startButton: com.google.android.material.button.MaterialButton
    lateinit var sizeDueChip: com.google.android.material.chip.Chip
    lateinit var inversionsRow: com.google.android.material.card.MaterialCardView
    lateinit var inversionsToggle: com.google.android.material.switchmaterial.SwitchMaterial

    /**
     * Holds one of the chip sizes: 10, 20, Int.MAX_VALUE for the whole deck, or DUE_SIZE (-1) for
     * due cards only.
     */
    var selectedSize: Int = 10
    var inversionsOn: Boolean = false
    /**
     * Both come from the catalog deck; a user library sets both to false and keeps inversionsOn
     * false.
     */
    var supportsInversions: Boolean = false
    var alwaysInversions: Boolean = false

    override fun onResume() {
        super.onResume()
        UiHelper.updateProTrialBanner(this)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        // A missing or empty deck key closes the screen at once, and return skips the rest of
        // setup.
        deckKey = intent.getStringExtra(EXTRA_DECK_KEY)?.takeIf { it.isNotEmpty() } ?: run {
            finish(); return
        }
        setTitle(R.string.flashcards)
        setContentView(R.layout.flashcards_presession_activity)
        setToolbar(true)

        deckNameView = findViewById(R.id.flashcardsPreDeckName)
        deckDescView = findViewById(R.id.flashcardsPreDeckDesc)
        cardCountView = findViewById(R.id.flashcardsPreCardCount)
        emptyStateView = findViewById(R.id.flashcardsEmptyState)
        startButton = findViewById(R.id.flashcardsStartButton)
        sizeDueChip = findViewById(R.id.flashcardsSizeDue)
        inversionsRow = findViewById(R.id.flashcardsInversionsRow)
        inversionsToggle = findViewById(R.id.flashcardsInversionsToggle)

        val deck = com.solnelin.pianocompanionengine.services.FlashcardDeckCatalog.findDeck(deckKey)
        if (deck != null) {
            // Keys without a matching string resource are shown as they are.
            val nameId = resources.getIdentifier(deck.nameKey, "string", packageName)
            deckNameView.text = if (nameId != 0) getString(nameId) else deck.nameKey
            val descId = resources.getIdentifier(deck.descKey, "string", packageName)
            deckDescView.text = if (descId != 0) getString(descId) else deck.descKey
            supportsInversions = deck.supportsInversionsToggle
            alwaysInversions = deck.alwaysInversions
            val prefs = com.solnelin.pianocompanionengine.services.FlashcardsService.getDeckPrefs(deckKey)
            // A saved per-deck choice wins; with no saved prefs, the deck's default applies.
            inversionsOn = prefs?.includeInversions ?: deck.defaultInversionsOn
        } else {
            // Bespoke user library ("lib:<id>") — not in the catalog.
            val userLibrary = (if (deckKey.startsWith("lib:")) deckKey.removePrefix("lib:").toIntOrNull() else null)
                ?.let { UserLibraryStore.getLibraries(applicationContext).getLibraryById(it) }
            // Reached when the key lacks the lib: prefix, its id is not a number, or no library
            // has that id. For example, "lib:abc" gives null and the screen closes.
            if (userLibrary == null) {
                finish(); return
            }
            deckNameView.text = userLibrary.name ?: ""
            deckDescView.visibility = android.view.View.GONE
            supportsInversions = false
            alwaysInversions = false
            inversionsOn = false
        }

        val size10 = findViewById<com.google.android.material.chip.Chip>(R.id.flashcardsSize10)
        val size20 = findViewById<com.google.android.material.chip.Chip>(R.id.flashcardsSize20)
        val sizeAll = findViewById<com.google.android.material.chip.Chip>(R.id.flashcardsSizeAll)
        // The sizes must be distinct so that updateChipSelection checks exactly one chip.
        val sizeOptions = listOf(size10 to 10, size20 to 20, sizeAll to Int.MAX_VALUE, sizeDueChip to DUE_SIZE)
        sizeOptions.forEach { (chip, size) ->
            chip.setOnClickListener {
                // A tap on the due chip is ignored while it is disabled, so selectedSize never
                // becomes DUE_SIZE with no cards due.
                if (size != DUE_SIZE || chip.isEnabled) {
                    selectedSize = size
                    updateChipSelection(sizeOptions)
                }
            }
        }
        updateChipSelection(sizeOptions)

        if (supportsInversions) {
            inversionsRow.visibility = android.view.View.VISIBLE
            inversionsToggle.isChecked = inversionsOn
            // Switching inversions changes verboseMode in refresh, so the card and due counts are
            // recomputed on each change.
            inversionsToggle.setOnCheckedChangeListener { _, isChecked ->
                inversionsOn = isChecked
                refresh()
            }
        } else {
            inversionsRow.visibility = android.view.View.GONE
        }

        startButton.setOnClickListener {
            val intent = Intent(this, FlashcardSessionActivity::class.java).apply {
                putExtra(FlashcardSessionActivity.EXTRA_DECK_KEY, deckKey)
                putExtra(FlashcardSessionActivity.EXTRA_SESSION_SIZE, selectedSize)
                // Decks without the toggle send no inversions extra.
                if (supportsInversions) {
                    putExtra(FlashcardSessionActivity.EXTRA_INVERSIONS_ON, inversionsOn)
                }
            }
            startActivity(intent)
        }

        UiHelper.setupProTrialBanner(this)

        // Runs after all state and listeners are set, because it reads the inversion flags and may
        // reset selectedSize.
        refresh()
        Analytics.getInstance().logObjectScreen(this, "Flashcards.PreSession.Open")
    }

    fun refresh() {
        // For example, a toggle deck with the toggle on gives true, as does any deck with
        // alwaysInversions; a toggle deck with it off gives false.
        val verboseMode = alwaysInversions || (supportsInversions && inversionsOn)
        val cards = DeckChords.chordsForDeck(this, deckKey, verboseMode)
        val count = cards.size
        val dueCount = FlashcardDueCounter.countDueCards(cards)

        cardCountView.text = getString(R.string.flashcards_card_count, count)
        // An empty deck disables Start and shows the empty-state text instead.
        startButton.isEnabled = count >= 1
        emptyStateView.visibility = if (count >= 1) android.view.View.GONE else android.view.View.VISIBLE
        sizeDueChip.isEnabled = dueCount > 0
        // If the due chip was selected but no cards are due any more, the selection falls back to
        // 10 and the two chips are switched by hand.
        if (dueCount == 0 && selectedSize == DUE_SIZE) {
            selectedSize = 10
            sizeDueChip.isChecked = false
            findViewById<com.google.android.material.chip.Chip>(R.id.flashcardsSize10).isChecked = true
        }
        // The disabled due chip is also dimmed to 40% opacity.
        sizeDueChip.alpha = if (dueCount > 0) 1f else 0.4f
    }

    fun updateChipSelection(sizeOptions: List<Pair<com.google.android.material.chip.Chip, Int>>) {
        sizeOptions.forEach { (chip, size) -> chip.isChecked = (size == selectedSize) }
    }

    companion object {
        const val EXTRA_DECK_KEY = "deck_key"
        private const val DUE_SIZE = -1
    }
}
