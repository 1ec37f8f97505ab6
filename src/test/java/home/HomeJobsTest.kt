/*
 * Robolectric tests that reach the app's home, settings, about, paywall, retention and explore
 * screens the way a user does, and check what each one starts, shows or stores. Each test begins
 * from the intent that startFromLauncher returns in @Before, kept in home, which start hands to
 * the main menu. Screens are found by walking the view tree with texts or shown and clicked
 * through clickText or tap. The next screen is read from the application shadow's queue of started
 * intents and replayed into a freshly built activity. Tests that need the backend run inside
 * withBackend, which points backend_base_url at a local server and lets the test read the files it
 * writes. await and awaitTrue poll for results that arrive off the main thread.
 */
package home

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SequencerStorage
import app.core.UserLibraryStore
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import app.tasks2.NavTab
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.CoursesActivity
import com.solnelin.pianocompanionengine.SymbolsActivity
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.solnelin.pianocompanionengine.AboutActivity
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.PaidStore
import com.solnelin.pianocompanionengine.ProGate
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.SettingsActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.retention.ChordOfTheDayWidget
import com.solnelin.pianocompanionengine.retention.ReminderBootReceiver
import com.solnelin.pianocompanionengine.retention.ReminderReceiver
import com.solnelin.pianocompanionengine.retention.TrialReminderReceiver
import com.solnelin.pianocompanionengine.startFromLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Settings, about, purchases and retention: each job reached the way the app reaches it. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Runs every task already queued on the main looper, so posted callbacks and view updates land
     * before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app's start: SplashScreen fills the shared services, then hands on to the main menu. */
    @Before
    fun startTheApp() {
        // Runs before every test. The tests that open the main menu pass this intent as home!!, so
        // they fail with a null-pointer error if the launch gave none.
        home = startFromLauncher()
    }

    /**
     * Null until startTheApp runs. JUnit builds a new instance for each test method, so each test
     * sees its own launch.
     */
    private var home: Intent? = null

    /**
     * Launches every Feature2 value in turn from one main menu. nextStartedActivity removes the
     * intent it returns, so each check reads the intent queued by its own launch, and
     * resolveActivity must find a manifest entry for it.
     */
    @Test
    fun everyHomeTileOpensItsScreen() {
        val application = RuntimeEnvironment.getApplication()
        val menu = start(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity::class.java, home!!)
        for (feature in Feature2.values()) {
            FeatureLauncher.launch(menu, feature, "home")
            val next = shadowOf(application).nextStartedActivity
            assertNotNull("$feature opens a screen", next)
            assertNotNull("$feature's screen is in the manifest", application.packageManager.resolveActivity(next, 0))
        }
    }

    /** The intro's six slides; its first line tracks "onboarding_started" through NexusClient. */
    @Test
    fun introShowsItsSlides() {
        // Only checks that the intro's view tree holds at least one TextView after setup; the
        // slides themselves are not inspected.
        val intro = start(com.solnelin.pianocompanionengine.IntroActivity::class.java)
        assertTrue(texts(intro.window.decorView).isNotEmpty())
    }

    /** The home's chord of the day: today's chord and two companions; a tap opens the chord. */
    @Test
    fun homeChordOfTheDayOpensTheChord() {
        val app = RuntimeEnvironment.getApplication()
        val menu = start(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity::class.java, home!!)
        val header = menu.getString(com.solnelin.pianochords.R.string.home_chord_of_the_day)
        val all = texts(menu.window.decorView)
        val at = all.indexOfFirst { it.text.toString() == header }
        assertTrue("the chord of the day card is shown: " + all.map { it.text }, at >= 0)
        // The chord to tap is the first clickable TextView after the header in tree order, so a
        // clickable text placed between them would be picked instead.
        val today = all.drop(at + 1).first { it.hasOnClickListeners() }
        today.performClick()
        idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity::class.java.name, next.component!!.className)
        assertEquals("home", next.getStringExtra("cotd_source"))
    }

    /** Five launches and a week after the last one, the home screen shows the next announcement (the app promo). */
    @Test
    fun homeShowsTheNextAnnouncement() {
        val config = com.solnelin.pianocompanionengine.AppContainer.announcements
        assertTrue("the start lists announcements", config.items.isNotEmpty())
        // One day is 86,400,000 ms, so this marks the last announcement as shown eight days ago.
        // The launch count is set five below the current count. Together these meet the week and
        // five-launch conditions before the menu opens.
        config.prefs.putDefaultString("announcement_shown_date", (System.currentTimeMillis() - 8 * 86_400_000L).toString())
        config.prefs.putDefaultString("announcement_launch_count", (config.launchCount - 5).toString())
        start(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity::class.java, home!!)
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("an announcement dialog is shown", dialog)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun settingsHelpAboutAndAccountScreensOpen() {
        // Each screen passes if it shows some TextView or has already finished itself during
        // setup.
        for (cls in listOf(
            com.solnelin.pianocompanionengine.SymbolsActivity::class.java,
            com.solnelin.pianocompanionengine.CoursesActivity::class.java,
            com.solnelin.pianocompanionengine.HistoryActivity::class.java,
            com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity::class.java,
            com.solnelin.pianocompanionengine.LoginActivity::class.java,
        )) {
            val a = start(cls)
            assertTrue(cls.simpleName + " shows its views", texts(a.window.decorView).isNotEmpty() || a.isFinishing)
        }
    }

    /**
     * Depth-first, pre-order walk that collects every TextView, including subclasses such as
     * Button and EditText, whatever its visibility. Only ViewGroups are descended into.
     */
    private fun texts(v: View, out: MutableList<TextView> = ArrayList()): List<TextView> {
        if (v is TextView) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun clickText(activity: Activity, text: String) {
        var v: View? = texts(activity.window.decorView).firstOrNull { it.text.toString() == text }
        assertNotNull("'$text' is shown", v)
        // Climbs from the matched text to the nearest ancestor with a click listener, since a row
        // may carry the listener on its container rather than its label. Reaching the root without
        // one leaves v null and fails the next assertion.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        assertNotNull("'$text' is clickable", v)
        v!!.performClick()
        idle()
    }

    /**
     * The default intent targets the class directly. Passing an intent lets a test open the exact
     * intent an earlier screen started, extras included. setup() runs the activity through create,
     * start and resume, and the idle afterwards flushes work posted during them.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return a
    }

    /** Runs [body] with the backend stand-in started on a data folder of its own and the app pointed at it. */
    private fun withBackend(body: (java.nio.file.Path) -> Unit) {
        val data = java.nio.file.Files.createTempDirectory("backend")
        // Port 0 lets the operating system pick a free port, which is read back from
        // server.address.
        val server = backend.BackendServer.start(data, 0)
        // The previous value is kept so the finally block can restore it, or clear the property if
        // none was set, even when body throws.
        val before = System.getProperty("backend_base_url")
        System.setProperty("backend_base_url", "http://localhost:" + server.address.port)
        try {
            body(data)
        } finally {
            server.stop(0)
            if (before == null) System.clearProperty("backend_base_url") else System.setProperty("backend_base_url", before)
        }
    }

    /** Settings' help tab: contact support opens the feedback dialog, which posts the message to the backend. */
    @Test
    fun settingsContactSupportSendsFeedback() {
        withBackend { data ->
            val settings = start(SettingsActivity::class.java)
            clickText(settings, settings.getString(com.solnelin.pianochords.R.string.settings_contact_support))
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertTrue("contact support opens the feedback dialog", dialog.isShowing)
            // The texts walk also collects EditText, a TextView subclass, so the first EditText in
            // the dialog is taken as the message field.
            val message = texts(dialog.window!!.decorView).filterIsInstance<android.widget.EditText>().first()
            message.setText("The metronome is too quiet")
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            val stored = data.resolve("feedback.jsonl")
            // The post completes asynchronously, so the test polls for the server's feedback.jsonl
            // for up to 200 × 25 ms, about 5 s. If the file never appears, readString throws
            // before the assertion runs.
            for (i in 0 until 200) {
                idle()
                if (java.nio.file.Files.exists(stored)) break
                Thread.sleep(25)
            }
            assertTrue("the backend got the feedback", java.nio.file.Files.readString(stored).contains("The metronome is too quiet"))
        }
    }

    /** Settings' "sync library" row: the lite app unpaid opens the paywall; a subscriber signed out, the sign-in. */
    private fun pressSyncRow(): Intent {
        val settings = start(SettingsActivity::class.java)
        @Suppress("DEPRECATION")
        val row = settings.settingsFragment!!.findPreference("library_sync_now")!!
        // Calls the preference's click listener directly instead of clicking a laid-out row, so
        // the test does not depend on the preference list being bound.
        row.onPreferenceClickListener.onPreferenceClick(row)
        idle()
        // Returns the intent the row started, or null if it started nothing; both callers
        // dereference its component with !!.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun syncRowShowsThePaywallUnpaid() {
        // Runs with the default shadows, so the app is unpaid in this case.
        assertEquals(PurchaseActivity2::class.java.name, pressSyncRow().component!!.className)
    }

    /**
     * PaidStore is applied as a shadow, with the billing library's package instrumented so that
     * shadow can take effect. This puts pressSyncRow in the subscriber case, where no profile is
     * signed in yet.
     */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun syncRowAsksASubscriberToSignIn() {
        assertEquals(com.solnelin.pianocompanionengine.LoginActivity::class.java.name, pressSyncRow().component!!.className)
    }

    /** Recently viewed: the lite build keeps 7 entries; clear asks first, then empties the list. */
    @Test
    fun historyKeepsSevenForLiteAndClearsAfterConfirming() {
        val history = com.solnelin.pianocompanionengine.services.HistoryService
        val chord = com.solnelin.pianocompanionengine.services.HistoryService.Kind.CHORD
        // Records nine CHORD entries with ids 1 to 9. Expecting 7 shows the list is capped rather
        // than keeping every entry.
        for (id in 1..9) history.recordEntry(chord, id, com.solnelin.pianocompanionengine.services.Semitone.C, 0, "C $id")
        assertEquals(7, history.getEntries4().size)
        val screen = start(com.solnelin.pianocompanionengine.HistoryActivity::class.java)
        // Feeds the activity a RoboMenuItem carrying the clear-history id, the same handler a
        // toolbar tap reaches. The list only empties after the confirm dialog's positive button is
        // pressed.
        screen.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(com.solnelin.pianochords.R.id.action_clear_history))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, history.getEntries4().size)
    }

    @Test
    fun aboutRatesTheAppInTheStore() {
        val about = start(AboutActivity::class.java)
        clickText(about, about.getString(com.solnelin.pianochords.R.string.about_rate_app))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("rate opens the store", next)
        // The store intent's data must hold details?id= followed by this package's name, tying it
        // to the app's own listing.
        assertTrue(next.dataString!!.contains("details?id=" + about.packageName))
    }

    /** A pro gate opens the paywall: the stand-in store's plans show with prices and the trial; buy ends unpaid. */
    @Test
    fun aLockedFeatureOpensThePaywallWhosePlansUnlockNothing() {
        val app = RuntimeEnvironment.getApplication()
        val host = start(AboutActivity::class.java)
        val gated = ProGate.showProGate(4, host, "test")
        val next = shadowOf(app).nextStartedActivity
        assertTrue(gated)
        assertNotNull("the gate opens a screen", next)
        assertEquals(PurchaseActivity2::class.java.name, next.component!!.className)
        val paywall = start(PurchaseActivity2::class.java, next)
        val plans = paywall.findViewById<View>(com.solnelin.pianochords.R.id.plansScroll)
        // Plans load asynchronously, so the test polls up to 100 × 25 ms, about 2.5 s, for
        // plansScroll to turn VISIBLE.
        for (i in 0 until 100) {
            idle()
            if (plans.visibility == View.VISIBLE) break
            Thread.sleep(25)
        }
        assertEquals("the plans are shown", View.VISIBLE, plans.visibility)
        fun text(id: Int) = paywall.findViewById<TextView>(id).text.toString()
        // The shown price text is passed as the assertion message, so a failure reports what the
        // price reads.
        assertTrue(text(com.solnelin.pianochords.R.id.yearlyPriceText), text(com.solnelin.pianochords.R.id.yearlyPriceText).contains("59.99"))
        assertTrue(text(com.solnelin.pianochords.R.id.monthlyPriceText).contains("4.99"))
        assertTrue(text(com.solnelin.pianochords.R.id.weeklyPriceText).contains("1.99"))
        assertTrue(text(com.solnelin.pianochords.R.id.lifetimePriceText).contains("99.99"))
        val trial = paywall.findViewById<TextView>(com.solnelin.pianochords.R.id.yearlyTrialText)
        assertEquals(View.VISIBLE, trial.visibility)
        assertTrue(trial.text.toString(), trial.text.contains("7"))
        paywall.findViewById<View>(com.solnelin.pianochords.R.id.purchaseButton).performClick()
        idle()
        // Both the whole-app flag and the gated feature's flag are checked, so an unlock of either
        // kind fails the test.
        assertTrue("the purchase ends unpaid: nothing unlocks", !AppSettings.instance.isFullyEnabled)
        assertTrue(!AppSettings.instance.isFeatureEnabled(4))
        assertTrue("the paywall stays open", !paywall.isFinishing)
    }

    /**
     * A subscriber's Settings: the manage-subscription row tells the plan's state and opens the cancel flow; a reason
     * with a comment goes to the backend as feedback, then (no retention offer being reachable) the store's page opens.
     */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun manageSubscriptionLeadsThroughTheCancelFlowToTheStore() {
        withBackend { data ->
            val app = RuntimeEnvironment.getApplication()
            val menu = start(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity::class.java, home!!)
            // Robolectric records started activities without launching them, so the settings
            // intent the tile queued is replayed into a new SettingsActivity.
            tap(menu, menu.getString(R.string.home_settings))
            val settings = start(SettingsActivity::class.java, shadowOf(app).nextStartedActivity)
            @Suppress("DEPRECATION")
            val row = await { settings.settingsFragment!!.findPreference("manage_subscription") }
            // The summary must equal the active-state string with the store's name filled in.
            assertEquals(settings.getString(R.string.manage_subscription_active, "Google Play"), row.summary)
            row.onPreferenceClickListener.onPreferenceClick(row)
            val cancel = start(CancelSubscriptionActivity::class.java, shadowOf(app).nextStartedActivity)
            tap(cancel, cancel.getString(R.string.cancel_reason_missing_feature))
            // Exactly one EditText must be visible once the reason is picked; single() fails if
            // the comment field is hidden or appears twice.
            shown(cancel.window.decorView).filterIsInstance<android.widget.EditText>().single().setText("Chord names in solfege")
            tap(cancel, cancel.getString(R.string.cancel_continue))
            // Continuing must open the store's subscription page for PaidStore.SUBSCRIPTION and
            // this package, and the cancel screen must finish.
            assertEquals("https://play.google.com/store/account/subscriptions?sku=${PaidStore.SUBSCRIPTION}&package=${app.packageName}",
                shadowOf(app).nextStartedActivity.dataString)
            assertTrue(cancel.isFinishing)
            val stored = data.resolve("feedback.jsonl")
            // The feedback file is polled until it exists, then its text must include the typed
            // comment.
            assertTrue(await { stored.toFile().takeIf { it.exists() }?.readText() }.contains("Chord names in solfege"))
        }
    }

    /** Runs the main looper until [read] answers. */
    private fun <T> await(read: () -> T?): T {
        // Up to 200 passes, 25 ms apart, about 5 s. Each pass idles the main looper before
        // reading, and the first non-null read is returned.
        repeat(200) {
            idle()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer in time")
    }

    @Test
    fun remindersAreRearmedAfterBootAndTheTrialNotificationShows() {
        val app = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // A trial reminder scheduled by a purchase (RetentionReminders.scheduleTrialReminder) that has not fired yet.
        app.getSharedPreferences("trial_reminder", Context.MODE_PRIVATE).edit()
            .putLong("trial_end_at", now + 3 * 86_400_000L).putLong("fire_at", now + 86_400_000L)
            .putString("sku", "pro_yearly").putBoolean("fired", false).commit()
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        // The boot receiver is called directly. With fire_at one day ahead and fired false, it
        // must leave at least one alarm scheduled.
        ReminderBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull("the trial reminder is armed again after boot", alarms.nextScheduledAlarm)
        // The alarm's broadcast: the notification, whose tap opens the settings.
        TrialReminderReceiver.showTrialReminder(app)
        // showTrialReminder is called directly rather than through the alarm. Exactly one
        // notification must be posted, and its tap intent must target SettingsActivity.
        val posted = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        // savedIntent is the intent the PendingIntent was built from, kept by Robolectric's
        // shadow.
        val tap = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(SettingsActivity::class.java.name, tap.component!!.className)
    }

    /** Views shown on screen (visible, with their parents), in tree order. */
    private fun shown(v: View, out: MutableList<View> = ArrayList()): List<View> {
        // A view that is not VISIBLE is skipped along with its whole subtree, so children of a
        // hidden parent are never returned even when their own flag is VISIBLE. INVISIBLE and GONE
        // are treated alike.
        if (v.visibility != View.VISIBLE) return out
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) shown(v.getChildAt(i), out)
        return out
    }

    /** Lays [activity]'s views out on a phone-sized screen, so that lists bind their rows. */
    private fun layOut(activity: Activity) {
        val v = activity.window.decorView
        // Measures and lays out the decor view at exactly 1080 × 4000 px. The tall height lets
        // lists bind many rows at once, and the idle runs anything posted by the pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 4000)
        idle()
    }

    /** Taps the shown view that reads [text] (or its clickable parent). */
    private fun tap(activity: Activity, text: String) {
        // Matches either a TextView's text or any view's content description, so icon buttons can
        // be tapped by their label too.
        var v: View? = shown(activity.window.decorView).firstOrNull { (it as? TextView)?.text?.toString() == text || it.contentDescription == text }
        assertNotNull("'$text' is shown", v)
        // Unlike clickText, a null left after the climb throws from v!! rather than failing a
        // named assertion.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** From the launcher: the main menu, its [tab], then the row of [feature]; returns the screen it starts. */
    private fun fromTab(tab: NavTab, feature: Feature2): Intent {
        // Each call builds a new main menu from home, taps the tab's label and then the feature's
        // label, and returns the started intent for the caller to open.
        val menu = start(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity::class.java, home!!)
        tap(menu, menu.getString(tab.label))
        tap(menu, menu.getString(feature.label))
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { assertNotNull("a screen opens", it) }
    }

    /** Explore, Knowledge base: a search lists the guide it names, which opens its page; no match says so. */
    @Test
    fun knowledgeBaseSearchFindsAGuideAndOpensIt() {
        val kb = start(KnowledgeBaseActivity::class.java, fromTab(NavTab.EXPLORE, Feature2.KNOWLEDGE_BASE))
        // Setting the text runs the search; the idle lets posted list updates bind before the
        // shown rows are read.
        kb.search.setText("inversions")
        idle()
        val rows = shown(kb.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(rows.toString(), rows.contains("Chord inversions") && !rows.contains("Scale fingerings"))
        tap(kb, "Chord inversions")
        val page = shadowOf(kb).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.app-site.example/blog/faq/pianocompanion/chords/chord-inversions", page.dataString)
        // A query that matches no guide must show the kb_empty string among the visible views.
        kb.search.setText("harpsichord tuning")
        idle()
        assertTrue(shown(kb.window.decorView).any { (it as? TextView)?.text == kb.getString(R.string.kb_empty) })
    }

    /** Explore, Courses: the remote config's two courses are listed, and a tap opens the course's page. */
    @Test
    fun coursesListsTheRemoteCoursesAndOpensOne() {
        val courses = start(CoursesActivity::class.java, fromTab(NavTab.EXPLORE, Feature2.COURSES))
        // Laying the list out binds its rows, so tap can then find the course title among shown
        // views.
        layOut(courses)
        assertEquals(2, courses.recyclerView!!.adapter!!.itemCount)
        tap(courses, "Scales for beginners")
        assertEquals("https://www.app-site.example/courses/scales-for-beginners", shadowOf(courses).nextStartedActivity.dataString)
    }

    /** Explore, Symbols: tabs and entries read in words; the tempo tab's meanings name the tempos they compare. */
    @Test
    fun symbolsReadInWords() {
        val symbols = start(SymbolsActivity::class.java, fromTab(NavTab.EXPLORE, Feature2.SYMBOLS))
        val tabs = symbols.findViewById<TabLayout>(R.id.symbol_tabs)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // Titles are read by index, so the third and fourth tabs must end with Signs and Dynamics.
        assertTrue(titles.toString(), titles[2].endsWith("Signs") && titles[3].endsWith("Dynamics"))
        layOut(symbols)
        val notes = shown(symbols.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(notes.toString(), notes.contains("Double whole note"))
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        layOut(symbols)
        // Picks the shown RecyclerView with the most items and scrolls to its last row. The
        // following layOut binds that row, so its meaning appears among the shown texts.
        shown(symbols.window.decorView).filterIsInstance<RecyclerView>().maxBy { it.adapter!!.itemCount }.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        layOut(symbols)
        val tempo = shown(symbols.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(tempo.toString(), tempo.contains("Even faster than Presto"))
    }

    /** The start arms the day-1 reminder; the alarm's broadcast shows its notification, naming the chord. */
    @Test
    fun dayOneReminderIsArmedAtStartAndShown() {
        val app = RuntimeEnvironment.getApplication()
        // The notification permission is granted first, so posting the reminder is not refused.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val menu = start(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity::class.java, home!!)
        val alarms = shadowOf(menu.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms
        // Maps each scheduled alarm's PendingIntent back to its saved intent and keeps the first
        // one aimed at ReminderReceiver.
        val broadcast = alarms.map { shadowOf(it.operation).savedIntent }.firstOrNull { it.component?.className == ReminderReceiver::class.java.name }
        assertNotNull("the start arms the reminder", broadcast)
        // The alarm's broadcast, delivered to the receiver it names.
        ReminderReceiver().onReceive(app, broadcast)
        val posted = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        // The chord expected in the title is the one the app stored under day1_chord_name in the
        // retention_reminders preferences.
        val chord = app.getSharedPreferences("retention_reminders", Context.MODE_PRIVATE).getString("day1_chord_name", null)!!
        assertTrue(posted[0].extras.getString(android.app.Notification.EXTRA_TITLE)!!.contains(chord))
    }

    @Test
    fun chordOfTheDayWidgetRenders() {
        val app = RuntimeEnvironment.getApplication()
        val manager = AppWidgetManager.getInstance(app)
        // createWidget binds a new widget id to the provider with the given layout. onUpdate is
        // then called directly for that id, and getViewFor returns the views the provider pushed.
        val id = shadowOf(manager).createWidget(ChordOfTheDayWidget::class.java, com.solnelin.pianochords.R.layout.widget_chord_of_the_day)
        ChordOfTheDayWidget().onUpdate(app, manager, intArrayOf(id))
        idle()
        assertNotNull(shadowOf(manager).getViewFor(id))
    }

    /** Waits, running the main looper, until [done] holds. */
    private fun awaitTrue(what: String, done: () -> Boolean) {
        // Up to 400 passes, 25 ms apart, about 10 s, twice await's limit. On timeout it throws
        // with what as the message.
        for (i in 0 until 400) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError(what)
    }

    /** From the home screen's settings, "Sync library now": signed out, the sign-in screen, whose Google button opens the device's account chooser. */
    private fun openSignIn(): Pair<SettingsActivity, com.solnelin.pianocompanionengine.LoginActivity> {
        val menu = start(com.solnelin.pianocompanionengine.lite.MainMenuLiteActivity::class.java, home!!)
        clickText(menu, menu.getString(com.solnelin.pianochords.R.string.home_settings))
        val settings = start(SettingsActivity::class.java, shadowOf(menu).nextStartedActivity)
        @Suppress("DEPRECATION")
        val row = settings.settingsFragment!!.findPreference("library_sync_now")!!
        // Unlike pressSyncRow, the started intent is read from the settings activity's own shadow
        // and opened as LoginActivity.
        row.onPreferenceClickListener.onPreferenceClick(row)
        val login = start(com.solnelin.pianocompanionengine.LoginActivity::class.java, shadowOf(settings).nextStartedActivity)
        // The button starts the account chooser for a result, which the caller or chooseAccount
        // answers.
        login.findViewById<View>(com.solnelin.pianochords.R.id.sign_in_button).performClick()
        return settings to login
    }

    /** The chooser answers with the device's Google account; the sign-in closes and settings refresh. */
    private fun chooseAccount(settings: SettingsActivity, login: com.solnelin.pianocompanionengine.LoginActivity) {
        val chooser = shadowOf(login).nextStartedActivityForResult
        // single() requires exactly one Google-type account on the device.
        val held = android.accounts.AccountManager.get(login.application).getAccountsByType("com.google").single()
        // Answers the chooser with RESULT_OK and the account's name and type, the extras an
        // account chooser returns.
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, Intent()
            .putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, held.name).putExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, held.type))
        awaitTrue("the sign-in closes") { login.isFinishing }
        // The sign-in's result code is fed back to settings as if LoginActivity had returned to
        // it, so settings can refresh its rows.
        shadowOf(settings).receiveResult(Intent(settings, com.solnelin.pianocompanionengine.LoginActivity::class.java), shadowOf(login).resultCode, null)
    }

    /** A Google sign-in that the backend does not answer: the user is told, and the sign-in stays open. */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun signInTheBackendFailsIsToldAndStaysOpen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(android.accounts.Account("mara.quill@example.org", "com.google"))
        val (_, login) = openSignIn()
        // The address changes only after the sign-in screen is open, so the request made on the
        // chooser's answer goes to an address where nothing answers.
        System.setProperty("backend_base_url", "http://127.0.0.1:9")
        try {
            val chooser = shadowOf(login).nextStartedActivityForResult
            shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, Intent()
                .putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "mara.quill@example.org").putExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, "com.google"))
            awaitTrue("the failed sign-in is told") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Something went wrong" }
            assertTrue("the sign-in stays open", !login.isFinishing && !AppSettings.instance.hasProfileToken())
        } finally {
            System.clearProperty("backend_base_url")
        }
    }

    /**
     * Sign-in, sync and sign-out, for a subscriber: with no Google account on the device the sign-in ends as backed
     * out; with one, the profile is kept; "Sync library now" sends the library and the progressions; sign-out clears
     * the profile; a second install signed in with the same account gets them back.
     */
    @Test
    @Config(shadows = [PaidStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun signInSyncsTheLibraryToASecondInstallAndSignsOut() {
        val app = RuntimeEnvironment.getApplication()
        withBackend { data ->
            // The user's library and progressions.
            UserLibraryStore.getLibraries(app).addLibrary(com.solnelin.pianocompanionengine.userlibrary.Library("Harbour set"))
            UserLibraryStore.saveLibraries(app)
            SequencerStorage.loadSongs(null).add(com.solnelin.pianocompanionengine.sequencer.Song("Harbour evening"))
            SequencerStorage.saveSongs(app)
            var (settings, login) = openSignIn()
            // The first chooser request is answered with RESULT_CANCELED, as when the device holds
            // no Google account.
            shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
            assertEquals("Something went wrong", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            assertTrue("no account: the sign-in stays open", !login.isFinishing && !AppSettings.instance.hasProfileToken())

            shadowOf(android.accounts.AccountManager.get(app)).addAccount(android.accounts.Account("mara.quill@example.org", "com.google"))
            // The same still-open sign-in screen is pressed again once the account exists.
            login.findViewById<View>(com.solnelin.pianochords.R.id.sign_in_button).performClick()
            chooseAccount(settings, login)
            assertTrue("the profile is kept", AppSettings.instance.hasProfileToken())
            // The profile's username must equal the part of the chosen account's name before the
            // @.
            assertEquals("mara.quill", AppSettings.instance.profile!!.username)
            @Suppress("DEPRECATION")
            var row = settings.settingsFragment!!.findPreference("library_sync_now")!!
            row.onPreferenceClickListener.onPreferenceClick(row)
            // Joins the text of every file the server wrote under sync, so both names can be
            // searched at once.
            fun stored() = java.nio.file.Files.list(data.resolve("sync")).use { f -> f.map { java.nio.file.Files.readString(it) }.toList().joinToString() }
            // isDirectory is checked first, because Files.list throws when the sync folder does
            // not exist yet.
            awaitTrue("the library and the progressions are sent") { java.nio.file.Files.isDirectory(data.resolve("sync")) && stored().contains("Harbour set") && stored().contains("Harbour evening") }

            // Sign-out, from the account row.
            @Suppress("DEPRECATION")
            val account = settings.settingsFragment!!.findPreference("library_account")!!
            // The account row asks for confirmation; its positive button signs out.
            account.onPreferenceClickListener.onPreferenceClick(account)
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue("signed out", !AppSettings.instance.hasProfileToken())

            // A second install: no library or progressions of its own, signed in with the same account.
            for (name in listOf("userlibraryfile", "songsfile")) app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
            UserLibraryStore.cachedCollection = null
            SequencerStorage.songCollection = null
            // settings is rebound to the new SettingsActivity, so the sync row read below belongs
            // to the fresh session.
            openSignIn().let { (s, l) -> settings = s; chooseAccount(s, l) }
            @Suppress("DEPRECATION")
            row = settings.settingsFragment!!.findPreference("library_sync_now")!!
            row.onPreferenceClickListener.onPreferenceClick(row)
            // After the sync, the library and the song must appear in the stores again, fetched
            // back from the server.
            awaitTrue("the library comes back") { UserLibraryStore.getLibraries(app).libraries.any { it.name == "Harbour set" } }
            awaitTrue("the progressions come back") { SequencerStorage.songCollection?.items?.any { it.name == "Harbour evening" } == true }
        }
    }
}
