/*
 * Robolectric tests that drive the chord-collection and flashcard screens the way a user would,
 * starting from the lite main menu. Each test opens the next screen only from an intent that the
 * previous screen actually started, using `next()` and `open()`. State lives in
 * `UserLibraryStore`, whose cached collection the tests clear to force a read back of what was
 * saved. Long-press menu choices go through a proxy `MenuItem`, and results from screens started
 * for a result are handed back by hand with `receiveResult`. Lists must be measured and laid out
 * before rows can be fetched with `getChildAt`.
 */
package library

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.DeckChords
import app.core.UserLibraryStore
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import com.google.android.material.chip.Chip
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.PaidStore
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardsActivity
import com.solnelin.pianocompanionengine.services.FlashcardsService
import com.solnelin.pianocompanionengine.startFromLauncher
import com.solnelin.pianocompanionengine.userlibrary.ChordLibraryActivity
import com.solnelin.pianocompanionengine.userlibrary.Library
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The user's chord collections and the flashcards, each job reached the way the app reaches it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Runs every task already queued on the main looper without moving the clock forward. Delayed
     * posts, such as the flashcard advance, need `idleFor` instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private lateinit var menu: MainMenuActivity

    /** The app's start: launcher -> SplashScreen -> main menu, for a returning user. */
    @Before
    fun startTheApp() {
        // Clearing the static cache makes the store load from storage, so a collection cached by
        // an earlier test is not reused.
        UserLibraryStore.cachedCollection = null
        menu = Robolectric.buildActivity(MainMenuLiteActivity::class.java, startFromLauncher()).setup().get()
        idle()
    }

    /**
     * Checks that the intent names `cls` and that the manifest resolves it before building the
     * activity. `setup()` runs create through resume, and the queued work is then drained.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        assertNotNull("in the manifest", app.packageManager.resolveActivity(intent, 0))
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return a
    }

    /**
     * Pops the oldest intent started since the last call, so each started screen is consumed
     * exactly once. The call fails when no screen was started.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity.also { assertNotNull("a screen is started", it) }

    private fun fromHome(feature: Feature2): Intent {
        // Launches the feature the way the home tile does, with "home" as the source, then returns
        // the intent that the launch produced.
        FeatureLauncher.launch(menu, feature, "home")
        return next()
    }

    /** A context-menu choice on a list row, as a long press hands it on. */
    private fun rowItem(id: Int, list: ListView, position: Int): MenuItem {
        // The target view comes from `getChildAt(position)`. The row must therefore already be
        // laid out, and child index equals adapter position only while the first row is at the
        // top. The row id is given as 0.
        val info = AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, 0)
        // Only `getItemId`, `getMenuInfo` and `hashCode` answer. Every other `MenuItem` method
        // returns null, so the screen's handler may read only the id and the menu info.
        return java.lang.reflect.Proxy.newProxyInstance(MenuItem::class.java.classLoader, arrayOf(MenuItem::class.java)) { _, m, _ ->
            when (m.name) { "getItemId" -> id; "getMenuInfo" -> info; "hashCode" -> 0; else -> null }
        } as MenuItem
    }

    private fun typeInDialogAndOk(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("the name dialog shows", dialog)
        // Types into the latest dialog's name field and presses its OK view. The text is passed
        // unchanged, so any trimming is the screen's own.
        dialog.findViewById<EditText>(R.id.name).setText(text)
        dialog.findViewById<View>(R.id.ok).performClick()
        idle()
    }

    private fun libraryWithChords(name: String, count: Int): Library {
        // The new library is added to the store before its chords are filled in. A single
        // `saveLibraries` call then persists it with its chords; with `count` 0 the library is
        // saved empty.
        val store = UserLibraryStore.getLibraries(app)
        val lib = Library(name)
        store.addLibrary(lib)
        AppContainer.chordDatabase.getNonDiatonicChords().take(count).forEach { lib.add(LibraryChord(it)) }
        UserLibraryStore.saveLibraries(app)
        return lib
    }

    @Test
    fun collectionsCreateRenameDelete() {
        val screen = open(UserLibraryActivity::class.java, fromHome(Feature2.COLLECTIONS))
        val list = screen.findViewById<ListView>(R.id.main)
        // The new collection is appended, so with one default collection it takes index 1 in both
        // the adapter and the store.
        val before = list.adapter.count // the store starts with its default collection
        screen.findViewById<View>(R.id.fab).performClick()
        // The padded name comes back as "Jazz", which shows that the dialog trims the text.
        typeInDialogAndOk("  Jazz  ")
        assertEquals(before + 1, list.adapter.count)
        assertEquals("Jazz", UserLibraryStore.getLibraries(app).getLibrary(before).name)
        // `measure(0, 0)` passes unspecified specs, and the explicit 1000-pixel layout then
        // creates row views so `rowItem` can find the row at `before`.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)

        screen.onContextItemSelected(rowItem(R.id.edit, list, before))
        typeInDialogAndOk("Blues")
        UserLibraryStore.cachedCollection = null // read back what was saved
        assertEquals("Blues", UserLibraryStore.getLibraries(app).getLibrary(before).name)

        // Delete needs no dialog. Both the saved store and the on-screen adapter drop back to the
        // starting count.
        screen.onContextItemSelected(rowItem(R.id.delete, list, before))
        UserLibraryStore.cachedCollection = null
        assertEquals(before, UserLibraryStore.getLibraries(app).getLibraryCount())
        assertEquals(before, list.adapter.count)
        // The sync banner is shown (sign-in prompt for a signed-out user).
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.syncBar).visibility)
        // The banner text is only printed; only its visibility is asserted.
        println("sync banner: " + screen.findViewById<TextView>(R.id.syncMessage).text)
    }

    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun aCollectionsChordsMoveRenameAndFlashcards() {
        val lib = libraryWithChords("Mine", 2)
        val first = lib.chords[0].name
        val collections = open(UserLibraryActivity::class.java, fromHome(Feature2.COLLECTIONS))
        val list = collections.findViewById<ListView>(R.id.main)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // The row position equals the library's index in the store, because the list shows the
        // store's order.
        val row = UserLibraryStore.getLibraries(app).getLibraries().indexOf(lib)
        list.performItemClick(list.getChildAt(row), row, 0)
        val intent = next()
        // The chord screen receives the collection through the integer extra "id".
        assertEquals(lib.id, intent.getIntExtra("id", -1))
        val screen = open(ChordLibraryActivity::class.java, intent)
        val chords = screen.findViewById<ListView>(R.id.chords)
        assertEquals(2, chords.adapter.count)
        assertNotNull("the first chord's details show", screen.lookupDetailsFragment.chord)
        chords.measure(0, 0); chords.layout(0, 0, 1000, 1000)

        // Moving row 0 down swaps it with row 1. `lib` is the same object the screen edits, so the
        // change shows in `lib.chords` straight away.
        screen.onContextItemSelected(rowItem(R.id.down, chords, 0))
        assertEquals("moved down", first, lib.chords[1].name)
        // The cache is restored after the read-back so the screen and `lib` keep working on the
        // same objects for the steps that follow.
        val kept = UserLibraryStore.cachedCollection
        UserLibraryStore.cachedCollection = null // read back the saved order
        assertEquals(first, UserLibraryStore.getLibraries(app).getLibraryById(lib.id).chords[1].name)
        UserLibraryStore.cachedCollection = kept

        // The rename dialog opened from a chord row changes the collection's name, as the
        // assertion below checks.
        screen.onContextItemSelected(rowItem(R.id.edit, chords, 1))
        typeInDialogAndOk("Renamed")
        assertEquals("Renamed", UserLibraryStore.getLibraries(app).getLibraryById(lib.id).name)

        shadowOf(screen).clickMenuItem(R.id.play_as_flashcards)
        val deck = next()
        assertEquals(FlashcardPreSessionActivity::class.java.name, deck.component!!.className)
        // The flashcard deck for a collection is identified by `DeckChords.libraryDeckKey`.
        assertEquals(DeckChords.libraryDeckKey(lib), deck.getStringExtra("deck_key"))
    }

    /** A collection with no chords, turned on its side: the screen comes back, still empty. */
    @Test
    fun anEmptyCollectionTurned() {
        val lib = libraryWithChords("Empty", 0)
        // `recreate()` destroys and rebuilds the activity, as a rotation does, from the same
        // intent. The empty list has to survive the rebuild.
        val screen = Robolectric.buildActivity(ChordLibraryActivity::class.java, tapCollection(lib)).setup().recreate().get()
        assertEquals(0, screen.findViewById<ListView>(R.id.chords).count)
    }

    /** Job 3: the decks screen from the home tile, its built-in decks named in words; a built-in deck opens the session set-up, a collection's the paywall. */
    @Test
    fun flashcardDecks() {
        libraryWithChords("Mine", 3)
        val decks = open(FlashcardsActivity::class.java, fromHome(Feature2.FLASHCARDS))
        // In both containers, child 0 is not a deck row, so every loop below starts at index 1.
        val catalog = decks.findViewById<LinearLayout>(R.id.flashcardsCatalogContainer)
        val mine = decks.findViewById<LinearLayout>(R.id.flashcardsMineContainer)
        assertTrue("built-in decks listed", catalog.childCount > 1)
        // Collects each deck's name and then its description, in order, so `words[0]` is the first
        // built-in deck's name.
        val words = (1 until catalog.childCount).flatMap { i -> listOf(R.id.flashcardsDeckName, R.id.flashcardsDeckDesc).map { catalog.getChildAt(i).findViewById<TextView>(it).text.toString() } }
        // A text starting with "flashcards_deck_" would mean a string key is shown instead of
        // words.
        assertTrue("the built-in decks read in words: $words", words[0] == "Major triads: C, G, F" && words.none { it.startsWith("flashcards_deck_") })
        val names = (1 until mine.childCount).map { mine.getChildAt(it).findViewById<TextView>(R.id.flashcardsDeckName).text.toString() }
        // The names are compared in store order, so the default collection and "Mine" both appear
        // as decks.
        assertEquals("one deck per collection", UserLibraryStore.getLibraries(app).getLibraries().map { it.name }, names)
        println("streak: " + decks.findViewById<TextView>(R.id.flashcardsStreakText).text)
        catalog.getChildAt(1).performClick()
        val setup = next()
        assertEquals(FlashcardPreSessionActivity::class.java.name, setup.component!!.className)
        assertEquals("catalog:triads_basic_major", setup.getStringExtra("deck_key"))
        // A collection's deck is a pro part: the lite app, unpaid, shows the paywall.
        mine.getChildAt(1).performClick()
        assertEquals(PurchaseActivity2::class.java.name, next().component!!.className)
    }

    /** Jobs 4 and 5: a collection's deck (the seven triads), set up for 10 cards, played to its end; its answers are catalogue chords. */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun flashcardSessionSetUpAndPlayed() {
        // With the `PaidStore` shadow the collection's deck opens the set-up screen. Seven chords
        // are saved into the collection.
        val lib = libraryWithChords("Mine", 7)
        val decks = open(FlashcardsActivity::class.java, fromHome(Feature2.FLASHCARDS))
        val mine = decks.findViewById<LinearLayout>(R.id.flashcardsMineContainer)
        val rows = (1 until mine.childCount).map { mine.getChildAt(it) }
        val names = rows.map { it.findViewById<TextView>(R.id.flashcardsDeckName).text.toString() }
        // The row is picked by its name, so it is independent of where the default collection
        // sits.
        rows[names.indexOf("Mine")].performClick()
        val setup = open(FlashcardPreSessionActivity::class.java, next())
        assertEquals("Mine", setup.findViewById<TextView>(R.id.flashcardsPreDeckName).text.toString())
        // The size chip sets `EXTRA_SESSION_SIZE` to 10 in the start intent.
        setup.findViewById<Chip>(R.id.flashcardsSize10).performClick()
        setup.findViewById<View>(R.id.flashcardsStartButton).performClick()
        val start = next()
        assertEquals(DeckChords.libraryDeckKey(lib), start.getStringExtra(FlashcardSessionActivity.EXTRA_DECK_KEY))
        assertEquals(10, start.getIntExtra(FlashcardSessionActivity.EXTRA_SESSION_SIZE, -1))

        val session = open(FlashcardSessionActivity::class.java, start)
        val endRoot = session.findViewById<View>(R.id.flashcardsSessionEndRoot)
        var taps = 0
        val labels = ArrayList<String>()
        // The loop ends when the end panel shows or after 20 taps, whichever comes first, so a
        // session that never ends fails the assertion below instead of hanging.
        while (endRoot.visibility != View.VISIBLE && taps < 20) {
            // Before each tap, the labels of the visible answer options are recorded for the check
            // on answers.
            listOf(R.id.flashcardsOption0, R.id.flashcardsOption1, R.id.flashcardsOption2, R.id.flashcardsOption3)
                .map { session.findViewById<View>(it).findViewById<TextView>(R.id.flashcardsOptionLabel) }
                .filter { it.visibility == View.VISIBLE }.mapTo(labels) { it.text.toString() }
            // Option 0 is tapped whether it is right or wrong. The 1600 ms advance then lets the
            // delayed move to the next card run.
            session.findViewById<View>(R.id.flashcardsOption0).performClick()
            taps++
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        }
        assertEquals(View.VISIBLE, endRoot.visibility)
        val score = session.findViewById<TextView>(R.id.flashcardsEndScore).text.toString()
        println("session of $taps cards: $score")
        // These are the titles of catalogue chords whose position is 9 or less. An answer ending
        // in any of them fails the test.
        val degrees = AppContainer.chordFilter.allChords().filter { it.position <= 9 }.map { it.title }
        assertTrue("no answer is a progression degree: $labels", labels.isNotEmpty() && labels.none { l -> degrees.any { l.endsWith(it) } })
        // Each card answered is scheduled for review; the session counts toward today's goal.
        val cards = DeckChords.chordsForDeck(session, DeckChords.libraryDeckKey(lib), false)
        assertTrue(cards.all { FlashcardsService.getCardStat(it.cacheKey()) != null })
        assertEquals(1, FlashcardsService.getStreakForToday().todayCount)
    }

    /** Quitting (and confirming) right after answering the last card ends the session without counting it. */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun flashcardSessionQuitAfterLastAnswerIsNotCounted() {
        // Three chords are saved and the size chip is left untouched. The progress text below
        // shows three cards in the session.
        libraryWithChords("Mine", 3)
        val decks = open(FlashcardsActivity::class.java, fromHome(Feature2.FLASHCARDS))
        val mine = decks.findViewById<LinearLayout>(R.id.flashcardsMineContainer)
        val rows = (1 until mine.childCount).map { mine.getChildAt(it) }
        rows[rows.map { it.findViewById<TextView>(R.id.flashcardsDeckName).text.toString() }.indexOf("Mine")].performClick()
        val setup = open(FlashcardPreSessionActivity::class.java, next())
        setup.findViewById<View>(R.id.flashcardsStartButton).performClick()
        val session = open(FlashcardSessionActivity::class.java, next())
        val progress = session.findViewById<TextView>(R.id.flashcardsSessionProgressText)
        repeat(2) {
            session.findViewById<View>(R.id.flashcardsOption0).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        }
        // After two answers and their delays, the third and last card is showing.
        assertEquals("3 / 3", progress.text.toString())
        // The last card is answered, and back is pressed before the 1600 ms advance can run, so
        // the quit arrives between the answer and the session's end.
        session.findViewById<View>(R.id.flashcardsOption0).performClick()
        session.onBackPressedDispatcher.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(session.isFinishing)
        assertEquals(0, FlashcardsService.getStreakForToday().todayCount)
    }

    // ---- A chord into a collection from a scale's chords; a chord picked from a collection for the builder ----

    /** Opens the collections screen from the home tile and taps [lib]'s row; gives the screen that the tap starts. */
    private fun tapCollection(lib: Library): Intent {
        // The collections screen is opened from the home tile, laid out, and the row at `lib`'s
        // store index is tapped.
        val names = laidOut(open(UserLibraryActivity::class.java, fromHome(Feature2.COLLECTIONS)).findViewById(R.id.main))
        val row = UserLibraryStore.getLibraries(app).getLibraries().indexOf(lib)
        names.performItemClick(names.getChildAt(row), row, 0)
        return next()
    }

    private fun laidOut(list: ListView): ListView {
        // An exact 1080 by 6000 size gives the list room to create a child view for many rows, so
        // `getChildAt(row)` finds rows further down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return list
    }

    /**
     * Listens for the app's sound from now on: the synthesizer's audio track, or (where its engine is not running in
     * this test's sandbox) a chord file handed to the media player; says whether any was heard.
     */
    private fun listenForSound(): () -> Boolean {
        // `peak` holds the loudest sample heard and `file` records whether the media player was
        // asked about any source. Both are atomic because audio data may arrive off the main
        // thread.
        val peak = java.util.concurrent.atomic.AtomicInteger()
        val file = java.util.concurrent.atomic.AtomicBoolean()
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            for (i in 0 until data.size - 1 step 2) peak.accumulateAndGet(Math.abs(((data[i].toInt() and 0xff) or (data[i + 1].toInt() shl 8)).toShort().toInt()), Math::max)
        }
        // Every media source is answered with duration 300 and no preparation delay, and the
        // answer also marks that a file was requested.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { file.set(true); org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0) }
        return { peak.get() > 1000 || file.get() }
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        // Makes up to 200 rounds, each advancing the looper clock by 100 ms and sleeping 25 ms of
        // real time so other threads can deliver sound. That allows about 20 s of looper time
        // before the final assert fails with `what`.
        for (i in 0 until 200) { if (done()) break; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(25) }
        assertTrue(what, done())
    }

    /**
     * A scale's chords: "Add to library" on a long-pressed chord (not the first row's kind, not on C) stores that
     * chord with its root, and the collection opens it on that root.
     */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun aScaleChordAddedToACollection() {
        // The returned check is ignored. Only the audio listener and the media-info provider are
        // installed here.
        listenForSound()
        val scales = open(com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity::class.java, fromHome(Feature2.SCALES))
        val details = scales.detailsFragment!!.listView!!.adapter
        // Finds the first details row whose view type is 8. Its view is built with a throwaway
        // parent and clicked to open the scale's chords.
        val chordsRow = (0 until details.count).first { details.getItemViewType(it) == 8 }
        details.getView(chordsRow, null, android.widget.FrameLayout(scales)).performClick()
        val scaleChords = open(com.solnelin.pianocompanionengine.ScaleChordsActivity::class.java, next())
        val list = laidOut(scaleChords.listFragment.listView)
        val chordAt = { i: Int -> list.getItemAtPosition(i) as com.solnelin.pianocompanionengine.services.Chord }
        // Picks the first chord whose root value is not 0 and whose position differs from row 0's
        // chord, so the stored root and kind can be told apart from the defaults.
        val row = (0 until list.count).first { chordAt(it).root!!.value != 0 && chordAt(it).position != chordAt(0).position }
        val pressed = chordAt(row)
        list.getChildAt(row).performLongClick()
        idle()
        val libraries = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        // The latest dialog lists the collections. Tapping item 0 adds the chord to the first
        // collection, and the chord is appended last.
        libraries.performItemClick(libraries.adapter.getView(0, null, libraries), 0, 0)
        idle()
        val added = UserLibraryStore.getLibraries(app).getLibrary(0).chords.last()
        // The stored `chordId` is the pressed chord's position.
        assertEquals(pressed.position, added.chordId)

        val collections = open(UserLibraryActivity::class.java, fromHome(Feature2.COLLECTIONS))
        val names = laidOut(collections.findViewById(R.id.main))
        names.performItemClick(names.getChildAt(0), 0, 0)
        val screen = open(ChordLibraryActivity::class.java, next())
        val chords = laidOut(screen.findViewById(R.id.chords))
        // The last row is the chord that was just added. Tapping it fills the details fragment,
        // whose root must match the pressed chord's root.
        chords.performItemClick(chords.getChildAt(chords.count - 1), chords.count - 1, 0)
        val shown = screen.lookupDetailsFragment.chord!!
        assertEquals(pressed.root!!.name, shown.root!!.name)
        assertEquals(pressed.position, shown.position)
    }

    /** A chord tapped in a collection sounds. */
    @Test
    fun aCollectionsChordSoundsWhenTapped() {
        val lib = libraryWithChords("Mine", 2)
        val chords = laidOut(open(ChordLibraryActivity::class.java, tapCollection(lib)).findViewById(R.id.chords))
        // Listening starts only after the screen opens, so only sound from the tap below can pass
        // the check.
        val heard = listenForSound()
        chords.performItemClick(chords.getChildAt(1), 1, 0)
        // Polls until the audio peak or a media file request shows that the tapped chord played.
        idleUntil("the tapped chord's sound", heard)
    }

    /** The builder's chord row picks from a collection: the chord tapped there comes back to the builder's selected pad. */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun aChordPickedFromACollectionGoesToTheBuilder() {
        listenForSound()
        val lib = Library("Picks")
        UserLibraryStore.getLibraries(app).addLibrary(lib)
        // Builds the chord with id 19 on the root D and saves it as the only chord in "Picks".
        val d7 = AppContainer.chordDatabase.chordWithRoot(AppContainer.chordDatabase.getChordById(19), com.solnelin.pianocompanionengine.services.Semitone.D, 0)!!
        lib.add(LibraryChord(d7))
        UserLibraryStore.saveLibraries(app)
        val builder = open(com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity::class.java, fromHome(Feature2.PROGRESSION_BUILDER))
        val details = (builder.supportFragmentManager.findFragmentById(R.id.details) as com.solnelin.pianocompanionengine.scales.LookupDetailsFragment).listView!!.adapter
        // The builder's chord row is found as the first details row of view type 19. Its secondary
        // button starts the collections screen for a result.
        val chordRow = (0 until details.count).first { details.getItemViewType(it) == 19 }
        details.getView(chordRow, null, android.widget.FrameLayout(builder)).findViewById<View>(R.id.secondary_button).performClick()
        val pick = next()
        val collections = open(UserLibraryActivity::class.java, pick)
        val names = laidOut(collections.findViewById(R.id.main))
        val row = UserLibraryStore.getLibraries(app).getLibraries().indexOf(lib)
        names.performItemClick(names.getChildAt(row), row, 0)
        val choose = next()
        val screen = open(ChordLibraryActivity::class.java, choose)
        val chords = laidOut(screen.findViewById(R.id.chords))
        chords.performItemClick(chords.getChildAt(0), 0, 0)
        // Picking a chord finishes the chord screen with a result.
        assertTrue("the pick closes the collection", screen.isFinishing)
        // The test builds each activity on its own, so each finished screen's result is handed to
        // the screen that started it. The chord screen's result goes to collections, and the
        // collections' result goes to the builder.
        shadowOf(collections).receiveResult(choose, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue("and the collections", collections.isFinishing)
        shadowOf(builder).receiveResult(pick, shadowOf(collections).resultCode, shadowOf(collections).resultIntent)
        // The picked chord lands on the builder track's first item, keeping both its id and its
        // root.
        val chord = builder.track.Items[0].getChord()!!
        assertEquals(19, chord.chordId)
        assertEquals("D", chord.getSemitone()!!.name)
    }
}
