/*
 * Runs one multiple-choice flashcard round for a chord deck: it reads the deck key, inversion flag
 * and round size from the launching intent, picks cards by due time, then shows them one at a
 * time. render builds a Question for the current card with generateOptions, a tap goes to
 * onOptionTapped, which scores the answer, records it and posts advance, and advance moves the
 * index and calls render again until the end screen. The round's state lives in currentIndex,
 * correctCount, missedCards, answered and sessionFinished, which the retry button resets to replay
 * only the missed cards.
 */
package com.solnelin.pianocompanionengine.flashcards

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.clicks.ScaleFormulaHelper
import app.core.DeckChords
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.KeyboardImageCache
import com.solnelin.pianocompanionengine.PianoView
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordUtils
import com.solnelin.pianocompanionengine.services.FlashcardCard
import com.solnelin.pianocompanionengine.services.FlashcardsService
import com.solnelin.pianocompanionengine.services.FlashcardsService.CardStat
import com.solnelin.pianocompanionengine.services.FlashcardsService.DeckPrefs
import com.solnelin.pianocompanionengine.services.FlashcardsStorage
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import java.util.Collections
import kotlin.random.Random

class FlashcardSessionActivity : BaseActivity() {

    /**
     * Which side of the card is the prompt: the chord name with keyboard answers, or a keyboard
     * with name answers.
     */
    enum class CardDirection { NAME_TO_VIEW, VIEW_TO_NAME }

    private lateinit var sessionRoot: LinearLayout
    private lateinit var endRoot: ScrollView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var promptCaption: TextView
    private lateinit var promptLabel: TextView
    private lateinit var promptPiano: PianoView
    /**
     * Shown only by code outside this file, since render always hides it; a click calls advance,
     * the same step the auto-advance timer takes.
     */
    internal lateinit var nextBtn: MaterialButton
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Theme colours are resolved lazily so the lookup runs against the created activity; white and
     * gray are used if the attribute is missing.
     */
    private val optionBackgroundColor by lazy {
        MaterialColors.getColor(this, com.google.android.material.R.attr.colorSurface, Color.WHITE)
    }
    private val optionStrokeColor by lazy {
        MaterialColors.getColor(this, com.google.android.material.R.attr.colorPrimary, Color.GRAY)
    }

    /**
     * Four answer slots, matching the three distractors plus the correct card that generateOptions
     * can return; a slot stays null if its view is not found, and every loop skips null slots.
     */
    internal val optionCards = arrayOfNulls<MaterialCardView>(4)
    private lateinit var endScore: TextView
    private lateinit var endAccuracy: TextView
    private lateinit var endStreak: TextView
    private lateinit var endGoal: TextView
    private lateinit var endMissedTitle: TextView
    private lateinit var endMissedList: LinearLayout
    private lateinit var endRetryBtn: MaterialButton

    /**
     * An empty key makes onSafeCreate finish the activity at once.
     */
    private var deckKey: String = ""
    private var includeInversions: Boolean = false
    /**
     * Passed to buildSession: -1 means only due cards, Int.MAX_VALUE means the whole deck, other
     * values of 1 or more are a count, and anything else yields one card.
     */
    private var sessionSize: Int = 10

    private var deckCards: List<FlashcardCard> = emptyList()
    private var sessionCards: List<FlashcardCard> = emptyList()
    /**
     * Index into sessionCards; when it reaches sessionCards.size, render shows the end screen
     * instead of a card.
     */
    private var currentIndex = 0
    internal var correctCount = 0
    /**
     * Set on the first tap of a question and cleared by render, so each question accepts one
     * answer.
     */
    internal var answered = false
    internal var muted = false
    private var currentQuestion: Question? = null
    /**
     * Filled with each wrongly answered card and used as the next round's cards when retry is
     * pressed.
     */
    internal var missedCards = ArrayList<FlashcardCard>()
    private var sessionStartTime: Long = 0
    /**
     * Decides whether back and home close the screen directly or ask for confirmation first.
     */
    private var sessionFinished = false

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        // Registered before the intent checks so back is handled even if setup finishes early.
        UiHelper.addBackPressedCallback(this) {
            if (sessionFinished) {
                finish()
            } else {
                confirmQuit()
            }
        }
        deckKey = intent.getStringExtra(EXTRA_DECK_KEY) ?: ""
        includeInversions = intent.getBooleanExtra(EXTRA_INVERSIONS_ON, false)
        sessionSize = intent.getIntExtra(EXTRA_SESSION_SIZE, 10)
        if (deckKey.isEmpty()) {
            finish()
            return
        }

        setTitle(R.string.flashcards)
        setContentView(R.layout.flashcards_session_activity)
        setToolbar(true)

        // Views are bound before the deck is loaded, so the retry and option listeners exist
        // before render first runs.
        sessionRoot = findViewById(R.id.flashcardsSessionRoot)
        endRoot = findViewById(R.id.flashcardsSessionEndRoot)
        progressBar = findViewById(R.id.flashcardsSessionProgress)
        progressText = findViewById(R.id.flashcardsSessionProgressText)
        promptCaption = findViewById(R.id.flashcardsPromptCaption)
        promptLabel = findViewById(R.id.flashcardsPromptLabel)
        promptPiano = findViewById(R.id.flashcardsPromptPiano)
        promptPiano.initKeys()
        promptPiano.largeMode = true

        optionCards[0] = findViewById(R.id.flashcardsOption0)
        optionCards[1] = findViewById(R.id.flashcardsOption1)
        optionCards[2] = findViewById(R.id.flashcardsOption2)
        optionCards[3] = findViewById(R.id.flashcardsOption3)
        // Each listener captures its slot index, which onOptionTapped compares with the question's
        // correctIndex.
        for ((i, c) in optionCards.withIndex()) {
            c?.setOnClickListener { onOptionTapped(i) }
        }
        nextBtn = findViewById(R.id.flashcardsNextButton)
        nextBtn.setOnClickListener { advance() }

        endScore = findViewById(R.id.flashcardsEndScore)
        endAccuracy = findViewById(R.id.flashcardsEndAccuracy)
        endStreak = findViewById(R.id.flashcardsEndStreak)
        endGoal = findViewById(R.id.flashcardsEndGoal)
        endMissedTitle = findViewById(R.id.flashcardsEndMissedTitle)
        endMissedList = findViewById(R.id.flashcardsEndMissedList)
        endRetryBtn = findViewById(R.id.flashcardsEndRetryButton)
        findViewById<MaterialButton>(R.id.flashcardsEndDoneButton).setOnClickListener { finish() }
        endRetryBtn.setOnClickListener {
            // Start a new round with the cards missed in this one
            sessionCards = ArrayList(missedCards)
            missedCards = ArrayList()
            currentIndex = 0
            correctCount = 0
            sessionFinished = false
            endRoot.visibility = View.GONE
            sessionRoot.visibility = View.VISIBLE
            render()
        }

        // Read from this activity's own preferences file, the same one the mute menu item writes.
        muted = getPreferences(Context.MODE_PRIVATE).getBoolean("flashcards_muted", false)

        // An empty deck gives nothing to quiz, so the screen closes.
        deckCards = DeckChords.chordsForDeck(this, deckKey, includeInversions)
        if (deckCards.isEmpty()) {
            finish()
            return
        }
        // The result can be empty, for example with size -1 when no card is due, and then the
        // screen closes as well.
        sessionCards = buildSession(deckCards, sessionSize, System.currentTimeMillis(), Random.Default)
        if (sessionCards.isEmpty()) {
            finish()
            return
        }
        sessionStartTime = System.currentTimeMillis()

        Analytics.getInstance().logObjectScreen(this, "Flashcards.Session.Start")

        val now = System.currentTimeMillis()
        // Marks the deck as played at round start, before any answer is given.
        FlashcardsService.markDeckPlayed(deckKey, now)

        render()
    }

    /**
     * Picks the session's cards: due or unseen cards first, then cards not yet due,
     * up to [size] cards (-1 takes only the due ones), shuffled.
     */
    private fun buildSession(
        cards: List<FlashcardCard>,
        size: Int,
        now: Long,
        random: Random
    ): List<FlashcardCard> {
        // A card with no stat has never been answered and counts as due, as does one whose
        // nextDueAt is not after now.
        if (cards.isEmpty()) return emptyList()
        val withStats = cards.map { card -> card to FlashcardsService.getCardStat(card.cacheKey()) }
        val due = ArrayList<Pair<FlashcardCard, CardStat?>>()
        val notDue = ArrayList<Pair<FlashcardCard, CardStat?>>()
        for (pair in withStats) {
            val stat = pair.second
            if (stat != null && stat.nextDueAt > now) {
                notDue.add(pair)
                continue
            }
            due.add(pair)
        }
        // Both groups are sorted by nextDueAt, with unseen cards taking 0 so they come first among
        // the due ones; this decides which cards are chosen when there are more than the limit.
        if (due.size > 1) {
            due.sortWith(compareBy { it.second?.nextDueAt ?: 0L })
        }
        if (notDue.size > 1) {
            notDue.sortWith(compareBy { it.second?.nextDueAt ?: 0L })
        }
        // With -1 every due card is returned, however many there are, and no not-due card is
        // added.
        if (size == -1) {
            return due.map { it.first }.shuffled(random)
        }
        var limit = 1
        if (size == Int.MAX_VALUE) {
            limit = cards.size
        } else if (size >= 1) {
            limit = size
        }
        // Example: ten cards, three due, size 5 gives the three due cards plus the two not-due
        // cards closest to being due; the final shuffle mixes them, so the due-first order only
        // affects which cards are picked.
        val picked = ArrayList<FlashcardCard>(limit)
        for (pair in due) {
            if (picked.size >= limit) break
            picked.add(pair.first)
        }
        if (picked.size < limit) {
            for (pair in notDue) {
                if (picked.size >= limit) break
                picked.add(pair.first)
            }
        }
        return picked.shuffled(random)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.flashcard_session_menu, menu)
        val muteItem = menu.findItem(R.id.action_toggle_mute)
        // The title names the action a tap will take, so it reads unmute while muted.
        muteItem?.setTitle(
            if (muted) R.string.flashcards_unmute else R.string.flashcards_mute
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_toggle_mute -> {
                // The new state is saved at once, so it carries over to the next session.
                muted = !muted
                getPreferences(Context.MODE_PRIVATE).edit()
                    .putBoolean("flashcards_muted", muted)
                    .apply()
                item.setTitle(if (muted) R.string.flashcards_unmute else R.string.flashcards_mute)
                true
            }
            R.id.action_quit_session -> {
                confirmQuit()
                true
            }
            android.R.id.home -> {
                // The toolbar up button follows the same rule as the back callback.
                if (sessionFinished) finish() else confirmQuit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun confirmQuit() {
        AlertDialog.Builder(this)
            .setTitle(R.string.flashcards_quit_title)
            .setMessage(R.string.flashcards_quit_message)
            .setPositiveButton(R.string.flashcards_quit_confirm) { _, _ ->
                uiHandler.removeCallbacksAndMessages(null)
                finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    private fun render() {
        if (currentIndex >= sessionCards.size) {
            showEndState()
            return
        }
        answered = false
        nextBtn.visibility = View.GONE

        val card = sessionCards[currentIndex]
        // Directions alternate by position: even indexes show the name and ask for the keyboard,
        // odd ones show the keyboard and ask for the name, so index 0 is name-to-view.
        val direction = if (currentIndex % 2 == 0)
            CardDirection.NAME_TO_VIEW else CardDirection.VIEW_TO_NAME
        val options = generateOptions(card, deckCards, Random.Default)
        // Falls back to slot 0 if no option has the card's cache key.
        val correctIndex = options.indexOfFirst { it.cacheKey() == card.cacheKey() }.coerceAtLeast(0)
        currentQuestion = Question(card, direction, options, correctIndex)
        SystemClock.elapsedRealtime()

        progressBar.max = sessionCards.size
        progressBar.progress = currentIndex
        progressText.text = "${currentIndex + 1} / ${sessionCards.size}"

        when (direction) {
            CardDirection.NAME_TO_VIEW -> {
                promptCaption.setText(R.string.flashcards_prompt_name_to_view)
                promptLabel.visibility = View.VISIBLE
                // Labels carry HTML markup; the content description gives the plain display name
                // for accessibility.
                promptLabel.text = Html.fromHtml(card.resolveLabel())
                promptLabel.contentDescription = describeCard(card)
                promptPiano.visibility = View.GONE
            }
            CardDirection.VIEW_TO_NAME -> {
                promptCaption.setText(R.string.flashcards_prompt_view_to_name)
                promptLabel.visibility = View.GONE
                promptPiano.visibility = View.VISIBLE
                // If the chord cannot be resolved, the keyboard keeps whatever it showed before.
                resolveChord(card)?.let { promptPiano.applyChordData(it, null) }
            }
        }

        // Reset option cards
        for (i in 0 until optionCards.size) {
            // Every slot is reset to default colours, enabled and with the reveal text hidden,
            // undoing the marking from the previous answer.
            val view = optionCards[i] ?: continue
            val opt = options.getOrNull(i)
            val labelView = view.findViewById<TextView>(R.id.flashcardsOptionLabel)
            val pianoView = view.findViewById<ImageView>(R.id.flashcardsOptionPiano)
            val revealLabel = view.findViewById<TextView?>(R.id.flashcardsOptionRevealLabel)
            val defaultBg = optionBackgroundColor
            val defaultStroke = optionStrokeColor
            view.setCardBackgroundColor(defaultBg)
            view.strokeColor = defaultStroke
            view.isEnabled = true
            revealLabel?.visibility = View.GONE

            if (opt == null) {
                // INVISIBLE rather than GONE keeps the slot's space, so the grid does not shift
                // when fewer than four options exist.
                view.visibility = View.INVISIBLE
                continue
            }
            view.visibility = View.VISIBLE

            when (direction) {
                CardDirection.NAME_TO_VIEW -> {
                    // Options are piano renders of chord voicings
                    labelView.visibility = View.GONE
                    pianoView.visibility = View.VISIBLE
                    val rendered = resolveChord(opt)
                    if (rendered != null) {
                        // An unparsable root leaves the slot's image unchanged rather than failing
                        // the whole render.
                        val root = try { ScaleCatalog.fromJson(Semitone::class.java, opt.rootJson) } catch (e: Exception) { null }
                        if (root != null) {
                            // Before the first layout the view width is 0, so FromDipToPx(160f) is
                            // used as the render width.
                            val pW = if (pianoView.width > 0) pianoView.width else FromDipToPx(160f)
                            pianoView.setImageDrawable(
                                KeyboardImageCache.getInstance(this).renderKeyboard(rendered.notes, pW, root, false)
                            )
                        }
                    }
                }
                CardDirection.VIEW_TO_NAME -> {
                    // Options are chord name text labels
                    labelView.visibility = View.VISIBLE
                    pianoView.visibility = View.GONE
                    labelView.text = Html.fromHtml(opt.resolveLabel())
                    labelView.contentDescription = describeCard(opt)
                }
            }
        }
    }

    /**
     * Builds the shuffled answer options: the correct card plus up to three distractors,
     * taken first from other chord types on the same root, then from transpositions,
     * then from the deck, then from the same chord on other roots.
     */
    private fun generateOptions(
        correct: FlashcardCard,
        pool: List<FlashcardCard>,
        random: Random
    ): List<FlashcardCard> {
        // Three sets track what is already used: cache keys, pitch-class signatures and labels,
        // each seeded with the correct card; every candidate goes through addIfUnique with these
        // sets and the distractor list.
        val seenKeys = HashSet<String>()
        val inversion = correct.inversion
        val chordId = correct.chordId
        val rootJson = correct.rootJson
        seenKeys.add(correct.cacheKey())
        val seenSignatures = HashSet<Set<Int>>()
        val signature = ScaleFormulaHelper.pitchClassesOf(correct)
        if (signature != null) {
            seenSignatures.add(signature)
        }
        val seenLabels = HashSet<String>()
        seenLabels.add(correct.resolveLabel())
        val distractors = ArrayList<FlashcardCard>(3)

        // Any missing piece (no chord filter, an unparsable root, an unknown chord id) makes this
        // stage yield nothing, and the next stage takes over.
        val sameRoot = run {
            val filter = AppContainer.chordFilter ?: return@run emptyList<FlashcardCard>()
            val root = try {
                ScaleCatalog.fromJson(Semitone::class.java, rootJson)
            } catch (e: Exception) {
                null
            } ?: return@run emptyList<FlashcardCard>()
            val base = filter.getChordById(chordId) ?: return@run emptyList<FlashcardCard>()
            val noteCount = base.notes.size
            val result = ArrayList<FlashcardCard>()
            // Only chords with a null uuid are tried, the correct chord is excluded, and the order
            // is shuffled so different same-root distractors come up each time.
            for (id in filter.getNonDiatonicChords().filter { it.uuid == null }.map { it.position }.filter { it != chordId }.shuffled(random)) {
                val other = filter.getChordById(id)
                // Only chords with as many notes as the correct one qualify; they are built in
                // root position on the same root as the correct card.
                if (other != null && other.notes.size == noteCount) {
                    val transposed = filter.transposeChord(0, other, root)
                    if (transposed != null) {
                        result.add(
                            FlashcardCard(
                                correct.deckKey, id, correct.rootJson, 0,
                                ChordUtils.getChordDisplayName(filter, AppContainer.chordBuilder, transposed)
                            )
                        )
                    }
                }
            }
            result
        }
        for (candidate in sameRoot) {
            if (distractors.size >= 3) break
            ScaleFormulaHelper.addIfUnique(seenKeys, seenSignatures, seenLabels, distractors, candidate)
        }

        // The later stages run only while fewer than three distractors are found, in a fixed order
        // of priority.
        if (distractors.size < 3) {
            val transposedRoots = run {
                val filter = AppContainer.chordFilter ?: return@run emptyList<FlashcardCard>()
                val root = try {
                    ScaleCatalog.fromJson(Semitone::class.java, rootJson)
                } catch (e: Exception) {
                    null
                } ?: return@run emptyList<FlashcardCard>()
                val base = filter.getChordById(chordId) ?: return@run emptyList<FlashcardCard>()
                val result = ArrayList<FlashcardCard>()
                for (interval in ScaleFormulaHelper.closeIntervals.shuffled(random)) {
                    // A root without an accidental is moved using sharps.
                    val accidental = root.accidental ?: Accidental.Sharp
                    val newRoot = root.Add(interval, accidental) ?: continue
                    // The inversion is capped at the chord's highest index; for example inversion
                    // 3 on a chord whose highestIndex is 2 becomes 2.
                    val newInversion = if (inversion <= base.highestIndex) inversion else base.highestIndex
                    val transposed = filter.transposeChord(newInversion, base, newRoot)
                    if (transposed != null) {
                        val newRootJson = ScaleCatalog.toJson(newRoot)!!
                        result.add(
                            FlashcardCard(
                                correct.deckKey, correct.chordId, newRootJson, newInversion,
                                ChordUtils.getChordDisplayName(filter, AppContainer.chordBuilder, transposed)
                            )
                        )
                    }
                }
                result
            }
            for (candidate in transposedRoots) {
                if (distractors.size < 3) {
                    ScaleFormulaHelper.addIfUnique(seenKeys, seenSignatures, seenLabels, distractors, candidate)
                    continue
                }
                break
            }
        }

        if (distractors.size < 3) {
            // Deck cards are tried in random order; the correct card itself is among them, but its
            // key is already in seenKeys.
            for (candidate in pool.shuffled(random)) {
                if (distractors.size >= 3) break
                ScaleFormulaHelper.addIfUnique(seenKeys, seenSignatures, seenLabels, distractors, candidate)
            }
        }

        if (distractors.size < 3) {
            val otherRoots = run {
                val filter = AppContainer.chordFilter ?: return@run emptyList<FlashcardCard>()
                val base = filter.getChordById(chordId) ?: return@run emptyList<FlashcardCard>()
                val result = ArrayList<FlashcardCard>()
                // Every sharp-named root is tried in root position, which can include the correct
                // root; the seen sets are what stop a repeat.
                for (root in Semitone.NotesWithSharps.toList().shuffled(random)) {
                    val transposed = filter.transposeChord(0, base, root) ?: continue
                    result.add(
                        FlashcardCard(
                            correct.deckKey, correct.chordId, ScaleCatalog.toJson(root), 0,
                            ChordUtils.getChordDisplayName(filter, AppContainer.chordBuilder, transposed)
                        )
                    )
                }
                result
            }
            for (candidate in otherRoots) {
                if (distractors.size < 3) {
                    ScaleFormulaHelper.addIfUnique(seenKeys, seenSignatures, seenLabels, distractors, candidate)
                    continue
                }
                break
            }
        }

        // The list holds between one and four cards; Collections.shuffle uses its own randomness,
        // not the random parameter.
        val options = (distractors + correct).toMutableList()
        Collections.shuffle(options)
        return options
    }

    /**
     * Returns null when the chord filter is missing, the root cannot be parsed, the chord id is
     * unknown, or transposition fails.
     */
    private fun resolveChord(card: FlashcardCard): Chord? {
        val ci = AppContainer.chordFilter ?: return null
        val semitone = try {
            ScaleCatalog.fromJson(Semitone::class.java, card.rootJson)
        } catch (e: Exception) {
            return null
        } ?: return null
        val base = ci.getChordById(card.chordId) ?: return null
        return ci.transposeChord(card.inversion, base, semitone)
    }

    /**
     * Builds the chord's display name with the HTML removed for use as a content description; any
     * exception gives null.
     */
    private fun describeCard(card: FlashcardCard): String? {
        return try {
            val ci = AppContainer.chordFilter ?: return null
            val semitone = ScaleCatalog.fromJson(Semitone::class.java, card.rootJson) ?: return null
            val base = ci.getChordById(card.chordId) ?: return null
            val chord = ci.transposeChord(card.inversion, base, semitone) ?: return null
            Html.fromHtml(ChordUtils.getChordDisplayName(ci, AppContainer.chordBuilder, chord)).toString()
        } catch (e: Exception) {
            null
        }
    }

    // ------------------------------------------------------------------
    // Answer handling
    // ------------------------------------------------------------------

    private fun onOptionTapped(index: Int) {
        // The flag is set before anything else, so a second tap during the 1.5 s delay is ignored
        // even if the rest of the method returns early.
        if (answered) return
        answered = true
        val q = currentQuestion ?: return
        val correct = index == q.correctIndex
        val view = optionCards[index] ?: return
        val revealLabel = view.findViewById<TextView?>(R.id.flashcardsOptionRevealLabel)

        if (correct) {
            view.setCardBackgroundColor(CORRECT_COLOR)
            view.strokeColor = CORRECT_COLOR
            correctCount++
        } else {
            view.setCardBackgroundColor(WRONG_COLOR)
            view.strokeColor = WRONG_COLOR
            // Each wrong answer adds the card once per question, so a card missed again in a retry
            // round is collected again.
            missedCards.add(q.card)
            // Show the correct answer in the tapped cell.
            if (revealLabel != null) {
                revealLabel.visibility = View.VISIBLE
                revealLabel.text = Html.fromHtml(q.card.resolveLabel())
                revealLabel.contentDescription = describeCard(q.card)
            }
        }

        // Disable the other options
        for (i in 0 until optionCards.size) {
            // The tapped cell stays enabled so its colour marking stays readable; the answered
            // flag already blocks further taps.
            if (i == index) continue
            optionCards[i]?.isEnabled = false
        }

        // The result is recorded per card, keyed by the same cache key that buildSession reads
        // stats from.
        FlashcardsService.recordCardAnswer(q.card.cacheKey(), correct)

        // The next card appears automatically after 1.5 s; this is posted on uiHandler so
        // confirmQuit can cancel it.
        uiHandler.postDelayed({ advance() }, 1500)
    }

    /**
     * Past the last card, render switches to the end screen instead of indexing out of range.
     */
    internal fun advance() {
        currentIndex++
        render()
    }

    private fun showEndState() {
        sessionFinished = true
        sessionRoot.visibility = View.GONE
        endRoot.visibility = View.VISIBLE
        val total = sessionCards.size
        endScore.text = getString(R.string.flashcards_session_score, correctCount, total)
        // Integer division rounds down: 7 correct of 9 gives 700 / 9 = 77; an empty round gives 0.
        val pct = if (total == 0) 0 else (correctCount * 100 / total)
        endAccuracy.text = getString(R.string.flashcards_session_accuracy, pct)
        val now = System.currentTimeMillis()
        // The finished round counts as today's session; daily progress counts from zero on a new
        // day.
        val streak = FlashcardsService.recordSession(now).first
        endStreak.text = getString(R.string.flashcards_streak_days, streak.currentStreak)
        // The goal line is always shown: a fixed message once today's count meets the goal,
        // otherwise the count against the goal.
        if (streak.todayCount >= streak.dailyGoal) {
            endGoal.visibility = View.VISIBLE
            endGoal.text = getString(R.string.flashcards_daily_goal_reached)
        } else {
            endGoal.visibility = View.VISIBLE
            endGoal.text = getString(R.string.flashcards_daily_goal, streak.todayCount, streak.dailyGoal)
        }

        // The missed list is cleared before filling so a second end screen after retry does not
        // repeat earlier rows.
        if (!missedCards.isEmpty()) {
            endMissedTitle.visibility = View.VISIBLE
            endMissedTitle.text = getString(R.string.flashcards_retry_missed)
            endMissedList.removeAllViews()
            val inflater = LayoutInflater.from(this)
            for (card in missedCards) {
                val row = inflater.inflate(R.layout.flashcards_empty_row, endMissedList, false)
                val tv = row as TextView
                tv.text = Html.fromHtml(card.resolveLabel())
                tv.setTextColor(ContextCompat.getColor(this, R.color.pc_error))
                endMissedList.addView(tv)
            }
            // Retry is offered only when there are missed cards to replay.
            endRetryBtn.visibility = View.VISIBLE
        } else {
            endMissedTitle.visibility = View.GONE
            endMissedList.removeAllViews()
            endRetryBtn.visibility = View.GONE
        }

        UiHelper.setupProTrialBanner(this)
        UiHelper.updateProTrialBanner(this)

        val props = Bundle()
        props.putString("deckKey", deckKey)
        props.putInt("correct", correctCount)
        props.putInt("total", total)
        // Elapsed time since the last onSafeCreate start, which a retry round does not reset,
        // reported in milliseconds.
        props.putInt("durationMs", (System.currentTimeMillis() - sessionStartTime).toInt())
        Analytics.getInstance().logObjectEvent(props, this, "Flashcards.Session.Complete")
    }

    companion object {
        /**
         * Intent extra keys a caller must use to start this screen; the deck key is required and
         * the other two have defaults.
         */
        const val EXTRA_DECK_KEY = "deck_key"
        const val EXTRA_SESSION_SIZE = "session_size"
        const val EXTRA_INVERSIONS_ON = "include_inversions"

        /**
         * Fixed green and red for correct and wrong answers, independent of the theme.
         */
        private val CORRECT_COLOR = Color.parseColor("#66BB6A")
        private val WRONG_COLOR = Color.parseColor("#EF5350")
    }
}
