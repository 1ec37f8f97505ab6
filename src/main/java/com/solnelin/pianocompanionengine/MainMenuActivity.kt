/*
 * Builds the home screen: a vertical root with a frame of per-tab scrollable sections, a hairline,
 * and a bottom bar of tab buttons, all registered in a HomeScreen that later switches and rebuilds
 * them. Creation then restores the saved tab, wires back navigation, handles a "nav" intent extra,
 * and sets the enabled state of a share-target component from remote config. It also schedules a
 * one-shot day-1 reminder alarm, refreshes chord-of-the-day data, and may show one announcement
 * dialog gated by launch count and elapsed days. The selected tab id round-trips through saved
 * state under "home_tab". onNewIntent feeds new intents through the same navigation handler.
 * onResume resets the player, reloads preferences and rebuilds the screen each time the activity
 * returns to the foreground.
 */
package com.solnelin.pianocompanionengine

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.DatabaseUtils
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.AnnouncementDto
import com.solnelin.pianocompanionengine.services.AnnouncementOkRunnable
import com.solnelin.pianocompanionengine.services.AnnouncementRunnable
import com.solnelin.pianocompanionengine.services.CancelClickListener
import com.solnelin.pianocompanionengine.services.ChordSuggestions
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.services.OkLearnMoreListener
import com.solnelin.pianocompanionengine.services.ProgressWebChromeClient
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.ServiceLocator
import com.solnelin.pianocompanionengine.services.ShareLearnMoreListener
import com.solnelin.pianocompanionengine.transcribe.TranscribeShareActivity
import com.taldavia.nexus.NexusClient
import analytics.FacebookInitializer
import app.clicks.DispatchingClickListener
import app.core.ChordOfTheDayCache
import app.core.OnboardingPrefs
import retention.NotificationPermissions
import app.core.RetentionTracker
import com.solnelin.pianocompanionengine.retention.ChordOfTheDayWidget
import app.tasks2.HomeScreen
import app.tasks2.MaxWidthLinearLayout
import app.tasks2.NavTab
import app.tasks2.ViewFactory
import app.cancel.RetentionReminders
import app.tasks.TaskRunnable
import compat.ColorResolver
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Home activity. The class is open, but its lifecycle overrides are final, so subclasses cannot
 * replace this setup.
 */
open class MainMenuActivity : BaseActivity() {
    @JvmField
    var homeScreen: HomeScreen? = null

    /**
     * Order matters here: every tab's views must be created and registered in the HomeScreen
     * before the saved tab is restored or a navigation intent selects a tab.
     */
    final override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        captureAttributionIntent(intent)

        // Facebook SDK initialization
        try {
            // A failing SDK setup is only logged, so the rest of the screen is still built.
            FacebookInitializer.initialize(application, null)
        } catch (e: Exception) {
            Log.e("FacebookSdk", e.toString())
        }

        AppSettings.instance.loadPreferences(this)

        val screen = HomeScreen(this)
        // Stored in the field before the views exist so the back callback and
        // handleNavigationIntent can reach the screen.
        homeScreen = screen

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ColorResolver.getColor(this, R.color.pc_canvas))
        val content = FrameLayout(this)
        screen.content = content
        // Height 0 with weight 1 gives the content frame all the vertical space left after the
        // divider and nav bar take their own height.
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f))

        // One scrollable section per tab; only the selected one is visible
        for (tab in NavTab.values()) {
            // Each tab gets one section. It is placed in its wrapper with CENTER_HORIZONTAL
            // gravity, so a section narrower than the screen stays centered.
            val section = MaxWidthLinearLayout(this, screen.dp(720.0f))
            section.orientation = LinearLayout.VERTICAL
            section.setPadding(
                screen.dp(screen.horizontalPaddingDp()),
                0,
                screen.dp(screen.horizontalPaddingDp()),
                screen.dp(24.0f),
            )
            val wrapper: ViewGroup = FrameLayout(this)
            wrapper.addView(
                section,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL,
                ),
            )
            val scrollView = ScrollView(this)
            // Fill-viewport stretches the wrapper to at least the visible height even when a
            // section's content is short.
            scrollView.isFillViewport = true
            scrollView.isVerticalScrollBarEnabled = false
            scrollView.addView(wrapper)
            // All scroll views are stacked in the same FrameLayout. Only the selected tab's view
            // starts visible; GONE keeps the others from taking space or drawing.
            scrollView.visibility = if (tab == screen.selectedTab) View.VISIBLE else View.GONE
            // Registered by tab so the screen can later reach the scroll view and section that
            // belong to each tab.
            screen.scrollViews[tab] = scrollView
            screen.sections[tab] = section
            screen.content.addView(
                scrollView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            )
        }

        val divider = View(this)
        divider.setBackgroundColor(ColorResolver.getColor(this, R.color.pc_hairline))
        root.addView(
            divider,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxOf(1, screen.dp(1.0f))),
        )

        // Bottom navigation bar
        val navBar = FrameLayout(this)
        navBar.setBackgroundColor(ColorResolver.getColor(this, R.color.pc_canvas))
        val navRow = MaxWidthLinearLayout(this, screen.dp(560.0f))
        navRow.orientation = LinearLayout.HORIZONTAL
        navRow.setPadding(screen.dp(4.0f), screen.dp(6.0f), screen.dp(4.0f), screen.dp(6.0f))
        for (tab in NavTab.values()) {
            val button = LinearLayout(this)
            button.orientation = LinearLayout.VERTICAL
            button.gravity = Gravity.CENTER_HORIZONTAL
            button.minimumHeight = screen.dp(56.0f)
            button.setPadding(0, screen.dp(4.0f), 0, screen.dp(4.0f))
            button.background = ViewFactory.createWhiteRippleBackground(this, 16.0f)
            // The click listener carries the screen and this button's tab, so one listener type
            // serves all the buttons.
            button.setOnClickListener(DispatchingClickListener(4, screen, tab))
            // The button itself carries the spoken label, while its icon and text are excluded
            // from accessibility, so a screen reader announces each tab once.
            button.contentDescription = getString(tab.label)
            val pill = FrameLayout(this)
            // The tags mark child views by role ("pill", "icon", "label"), so they can be found
            // inside a button with findViewWithTag.
            pill.tag = "pill"
            val icon: View = ImageView(this)
            icon.tag = "icon"
            icon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            pill.addView(icon, FrameLayout.LayoutParams(screen.dp(24.0f), screen.dp(24.0f), Gravity.CENTER))
            button.addView(pill, LinearLayout.LayoutParams(screen.dp(56.0f), screen.dp(30.0f)))
            val label: TextView = ViewFactory.createTextView(screen.activity, 12.0f, R.color.pc_ink_soft)
            label.tag = "label"
            label.setText(tab.label)
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.maxLines = 1
            label.ellipsize = TextUtils.TruncateAt.END
            label.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            label.setPadding(screen.dp(2.0f), screen.dp(2.0f), screen.dp(2.0f), 0)
            button.addView(label, ViewFactory.createFullWidthParams())
            // Each tab maps to its button, next to the scroll view and section maps filled above.
            screen.tabButtons[tab] = button
            navRow.addView(button, ViewFactory.createWeightedParams())
        }
        navBar.addView(
            navRow,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
            ),
        )
        root.addView(
            navBar,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        // The first rebuild runs before setContentView, so the screen is filled before it is first
        // shown.
        screen.rebuild()
        setContentView(root)

        if (savedInstanceState != null) {
            // The saved id is matched against NavTab ids. A missing or unknown id leaves the
            // default selected tab in place.
            val savedTab = savedInstanceState.getString("home_tab")
            if (savedTab != null) {
                val tab = NavTab.values().firstOrNull { it.id == savedTab }
                if (tab != null) {
                    // The !! cannot fail here, because homeScreen was assigned earlier in this
                    // method.
                    homeScreen!!.selectTab(tab, "restore")
                }
            }
        }

        // Back from another tab returns to the home tab; back on the home tab leaves the app.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Registered with this activity as lifecycle owner and enabled from the start. It
            // therefore intercepts every back press while the activity is started.
            override fun handleOnBackPressed() {
                val home = homeScreen
                if (home != null && home.selectedTab != NavTab.HOME) {
                    home.selectTab(NavTab.HOME, "back")
                } else {
                    finish()
                }
            }
        })
        // Handles the launching intent after restore, so an explicit "nav" extra wins over the
        // restored tab.
        handleNavigationIntent(intent)

        if (!AppSettings.instance.isAllFeaturesEnabled) {
            AppContainer.instance
        }

        // Second rebuild, after restore and navigation may have changed the selected tab.
        homeScreen?.rebuild()
        tryShowAdInMenu()

        // Enable the a2m share-target activity only when the feature is remotely enabled;
        // no-op when it is already in that state.
        val a2mEnabled = RemoteConfig.instance.getBoolean("a2m_enabled", false)
        // The remote flag defaults to false, so without a config value the share-target activity
        // is disabled.
        val targetState = if (a2mEnabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        val a2mComponent = ComponentName(this, TranscribeShareActivity::class.java)
        try {
            // The state is read first and written only when it differs, so repeated launches do
            // not touch the package manager. DONT_KILL_APP keeps the running process alive during
            // the change.
            if (packageManager.getComponentEnabledSetting(a2mComponent) != targetState) {
                packageManager.setComponentEnabledSetting(
                    a2mComponent,
                    targetState,
                    PackageManager.DONT_KILL_APP,
                )
            }
        } catch (e: Exception) {
            // Intentionally empty
        }

        // Deferred work: task 0 runs about 100 ms after creation and task 1 about 1000 ms after.
        // The no-argument Handler posts to the current thread's looper, which is the main thread
        // here.
        Handler().postDelayed(DelayedInitTask(this, 0), 100L)

        Analytics.getInstance().logScreenEvent("Main", "init_end", null)

        // Day-1 reminder: schedule a one-shot reminder for ~24h later once, if permitted.
        try {
            // Three paths. If the reminder is already scheduled, it is only re-armed. If
            // notifications are not allowed, the suppression is logged. Otherwise a new alarm is
            // scheduled.
            if (RemoteSettings.getInstance().isDay1ReminderEnabled()) {
                val ctx = this
                val prefs = ctx.getSharedPreferences("retention_reminders", Context.MODE_PRIVATE)
                if (prefs.getBoolean("day1_scheduled", false)) {
                    // Once day1_scheduled is true, a launch never schedules a new alarm; it goes
                    // through rearmIfPending instead.
                    RetentionReminders.rearmIfPending(ctx, "launch")
                } else if (!NotificationPermissions.canPostNotifications(ctx)) {
                    // Once per local day, track that the reminder was suppressed.
                    val nowLocalMs = System.currentTimeMillis()
                    // Local day serial: UTC millis plus the zone offset, divided by 86,400,000.
                    // Example: with a +2 h offset at 23:00 UTC near the end of UTC day 19999, the
                    // sum is 1,728,003,600,000, which gives local day 20000.
                    val localDaySerial = (nowLocalMs +
                        TimeZone.getDefault().getOffset(nowLocalMs)) / 86_400_000L
                    // The Long.MIN_VALUE default never equals a real serial, so the first
                    // suppressed launch is always logged.
                    val lastLoggedDay = prefs.getLong("day1_noperm_day", Long.MIN_VALUE)
                    // Comparing serials limits the tracking event to one per local day, however
                    // many times the app launches.
                    if (lastLoggedDay != localDaySerial) {
                        prefs.edit()
                            .putLong("day1_noperm_day", localDaySerial)
                            .apply()
                        try {
                            // Tracking failures are caught and logged, so analytics cannot abort
                            // the reminder logic.
                            NexusClient.track("Retention.Reminder.Suppressed", mapOf("reason" to "no_permission"))
                        } catch (e: Throwable) {
                            Log.w(
                                "RetentionNexusTracker",
                                "track Retention.Reminder.Suppressed failed: " + e.message,
                            )
                        }
                    }
                } else {
                RetentionReminders.createReminderChannel(ctx)
                val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                if (alarmManager != null) {
                    // The alarm fires 24 hours after this launch. The day index is computed for
                    // the firing time, not for now, so the suggested chord is keyed to the day the
                    // reminder appears.
                    val fireAt = System.currentTimeMillis() + 86_400_000L
                    // Day index in local time
                    val localDayIndex = (fireAt +
                        java.util.TimeZone.getDefault().getOffset(fireAt)) / 86_400_000L
                    val container = AppContainer.instance
                    val entry = ChordSuggestions.pickSuggestion(
                        container.chordFinder,
                        container.scaleService,
                        localDayIndex,
                        OnboardingPrefs.getSkillLevel(ctx),
                    )
                    // With no suggestion, nothing is stored and day1_scheduled stays false, so the
                    // next launch tries again.
                    if (entry == null) {
                        try {
                            NexusClient.track("Retention.Reminder.Suppressed", mapOf("reason" to "no_chord"))
                        } catch (e: Throwable) {
                            Log.w(
                                "RetentionNexusTracker",
                                "track Retention.Reminder.Suppressed failed: " + e.message,
                            )
                        }
                    } else {
                        val chord = entry.main
                        val pi = RetentionReminders.buildDay1PendingIntent(ctx, pushPayload = false)
                        // A null PendingIntent also leaves nothing stored, so the next launch
                        // retries.
                        if (pi != null) {
                            // On API 23 and above, setAndAllowWhileIdle lets the alarm fire while
                            // the device idles. Older versions use plain set.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireAt, pi)
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, fireAt, pi)
                            }
                            // These writes happen only after the alarm is set. They record the
                            // firing time and the chord shown, and day1_fired starts as false.
                            prefs.edit()
                                .putBoolean("day1_scheduled", true)
                                .putBoolean("day1_fired", false)
                                .putLong("day1_fire_at", fireAt)
                                .putInt("day1_chord_id", chord.chordId)
                                .putString("day1_chord_name", chord.displayName)
                                .putString(
                                    "day1_chord_root",
                                    ScaleCatalog.toJson(chord.root),
                                )
                                .putLong("day1_chord_day", localDayIndex)
                                .apply()

                            RetentionTracker.trackReminderScheduled(chord.chordId, chord.displayName)
                        }
                    }
                }
                }   // end: permission granted
            }
        } catch (e: Throwable) {
            // Any throwable from the whole reminder block is logged and swallowed, so app launch
            // continues.
            Log.w("RetentionReminders", "scheduleDay1IfNeeded failed: " + e.message)
        }

        // Trial-expiring reminder; failures must not break app launch.
        try {
            // Errors from re-arming the trial reminder are ignored, so the launch cannot fail
            // here.
            RetentionReminders.rearmTrialReminder(this, "launch")
        } catch (e: Throwable) {
            // Intentionally empty
        }

        // Chord-of-the-day widget cache and rollover
        ChordOfTheDayCache.refreshAll(this)
        // Schedules the widget's day rollover right after its cache is refreshed.
        ChordOfTheDayWidget.scheduleRollover(this)

        // Announcements: shown at most once per 5 launches and 7 days.
        val config = AppContainer.instance.announcements
        val settings = config.settings
        val storage = config.prefs
        val announcements = config.items
        // Date and launch count are kept as strings. The "0" defaults mark the first time no
        // announcement state is stored.
        if (announcements.isNotEmpty()) {
            val lastShownStr = storage.getDefaultString("announcement_shown_date", "0")!!
            val lastShown = lastShownStr.toLong()

            // On the first visit only the baseline is recorded and nothing is shown, so the first
            // announcement needs 5 more launches and 7 days.
            if (lastShown == 0L) {
                // First time: just record the date and launch count
                storage.putDefaultString("announcement_shown_date", System.currentTimeMillis().toString())
                storage.putDefaultString("announcement_launch_count", config.launchCount.toString())
            } else {
                val storedLaunchCount = config.launchCount
                val lastLaunchCountStr = storage.getDefaultString("announcement_launch_count", "0")!!
                val lastLaunchCount = lastLaunchCountStr.toLong()

                // Check launch count difference
                if ((storedLaunchCount - lastLaunchCount) >= 5) {
                    val now = System.currentTimeMillis()
                    val lastShownCheckStr = storage.getDefaultString("announcement_shown_date", "0")!!
                    val lastShownCheck = lastShownCheckStr.toLong()

                    // toDays truncates, so 6 days 23 hours counts as 6 and fails the 7-day check.
                    val daysSinceLastAnnouncement = TimeUnit.MILLISECONDS.toDays(now - lastShownCheck).toInt()

                    // Check time difference and if there are unseen announcements
                    if (daysSinceLastAnnouncement >= 7 && config.currentAnnouncementIndex < announcements.size) {
                        val currentIndex = config.currentAnnouncementIndex
                        val currentAnnounce: AnnouncementDto = announcements[currentIndex]

                        // Type 1 loads a video in a web view, so it is shown only when connected.
                        // Other types are shown whatever the connectivity.
                        if (currentAnnounce.type != 1 || config.connectivity.isConnected()) {

                            val now2 = System.currentTimeMillis()
                            val lastShown2Str = storage.getDefaultString("announcement_shown_date", "0")!!
                            val lastShown2 = lastShown2Str.toLong()
                            // The days since the previous showing, passed to each button runnable
                            // and to the shown event.
                            val daysSince2 = TimeUnit.MILLISECONDS.toDays(now2 - lastShown2).toInt()

                            // One task object is shared by the OK, cancel and share runnables.
                            val taskRunnableObj = TaskRunnable(config, 21)

                            val okRunnable = AnnouncementOkRunnable(config, daysSince2, currentIndex, taskRunnableObj, currentAnnounce, this)
                            val cancelRunnable = AnnouncementRunnable(config, daysSince2, currentIndex, taskRunnableObj, 0)
                            val shareRunnable = AnnouncementRunnable(config, daysSince2, currentIndex, taskRunnableObj, 1)

                            // Mark state immediately
                            config.logAnnouncementEvent(daysSince2, "announcement_shown", currentIndex)
                            // The date and launch count are written before any dialog appears, so
                            // the 5-launch and 7-day wait restarts even if the dialog is never
                            // shown or is dismissed.
                            storage.putDefaultString("announcement_shown_date", System.currentTimeMillis().toString())
                            storage.putDefaultString("announcement_launch_count", config.launchCount.toString())

                            // Render UI based on type
                            when (currentAnnounce.type) {
                                0 -> {
                                    // When settings is null nothing is shown, but the shown state
                                    // was already recorded.
                                    if (settings != null) {
                                        // Type 0 needs a title, a description and a learn-more
                                        // URL. A missing one throws on these !!.
                                        val titleId = currentAnnounce.titleLocId!!
                                        val descId = currentAnnounce.descriptionLocId!!
                                        val urlStr = currentAnnounce.learnMoreUrl!!

                                        val builder = AlertDialog.Builder(this).apply {
                                            setTitle(titleId)
                                            setMessage(descId)
                                            // Not cancelable, so the dialog closes only through
                                            // one of its three buttons.
                                            setCancelable(false)
                                            setPositiveButton(R.string.learn_more, OkLearnMoreListener(okRunnable, urlStr, this@MainMenuActivity, 1))
                                            setNegativeButton(R.string.share, ShareLearnMoreListener(shareRunnable, this@MainMenuActivity, descId, urlStr, 1))
                                            setNeutralButton(R.string.cancel, CancelClickListener(cancelRunnable, 2))
                                        }
                                        builder.create().show()
                                    }
                                }
                                1 -> {
                                    if (settings != null) {
                                        val youtubeUrl = currentAnnounce.youtubeUrl!!
                                        // Inflated with the application context and no parent,
                                        // then placed in the dialog with setView.
                                        val view = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.announcement_web_view, null)

                                        val webView = view.findViewById<WebView>(R.id.announcementWebView)
                                        val pb = view.findViewById<ProgressBar>(R.id.ctrlActivityIndicator)

                                        // The chrome client gets the progress bar that sits next
                                        // to the web view.
                                        webView.webChromeClient = ProgressWebChromeClient(pb, this)

                                        val builder = AlertDialog.Builder(this).apply {
                                            setView(view)
                                            // Unlike types 0 and 2, this dialog stays cancelable
                                            // and has no share button.
                                            setPositiveButton(R.string.learn_more) { _, _ -> okRunnable.run() }
                                            setNegativeButton(R.string.cancel, CancelClickListener(cancelRunnable, 1))
                                        }
                                        val dialog = builder.create()
                                        // The web view, video URL and progress bar go to a show
                                        // listener, which runs once the dialog is displayed.
                                        dialog.setOnShowListener(DialogShowListener(webView, youtubeUrl, pb, 1))
                                        dialog.show()
                                    }
                                }
                                2 -> {
                                    if (settings != null) {
                                        val titleId = currentAnnounce.titleLocId!!
                                        val descId = currentAnnounce.descriptionLocId!!
                                        // The app-promo type also needs an icon resource and its
                                        // own call-to-action text for the positive button.
                                        val iconId = currentAnnounce.iconResId!!
                                        val learnMoreStrId = currentAnnounce.ctaTextLocId!!
                                        val urlStr = currentAnnounce.learnMoreUrl!!

                                        // This layout is inflated with the activity context,
                                        // unlike the type 1 video layout.
                                        val view = LayoutInflater.from(this).inflate(R.layout.announcement_app_promo, null)

                                        val appIconImageView = view.findViewById<ImageView>(R.id.appIconImageView)
                                        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
                                        val detailsTextView = view.findViewById<TextView>(R.id.descriptionTextView)

                                        appIconImageView.setImageResource(iconId)
                                        titleTextView.setText(titleId)
                                        detailsTextView.setText(descId)

                                        val builder = AlertDialog.Builder(this)
                                        builder.apply {
                                            setView(view)
                                            setCancelable(false)
                                            // Types 0 and 2 use the same listener classes; only
                                            // the last argument differs (1 for type 0, 0 for type
                                            // 2).
                                            setPositiveButton(learnMoreStrId, OkLearnMoreListener(okRunnable, urlStr, this@MainMenuActivity, 0))
                                            setNegativeButton(R.string.share, ShareLearnMoreListener(shareRunnable, this@MainMenuActivity, descId, urlStr, 0))
                                            setNeutralButton(R.string.cancel, CancelClickListener(cancelRunnable, 0))
                                        }
                                        builder.create().show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Second deferred init task, posted after the announcement logic has run.
        Handler().postDelayed(DelayedInitTask(this, 1), 1000L)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the tab id that onSafeCreate reads back to restore the selection.
        homeScreen?.let { outState.putString("home_tab", it.selectedTab.id) }
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent for later reads.
        setIntent(intent)
        captureAttributionIntent(intent)
        // For an activity that is already running, the tab switch happens here instead of in
        // onSafeCreate.
        handleNavigationIntent(intent)
    }

    final override fun onStart() {
        super.onStart()
        // The flag is cleared before the paywall check, so one set flag leads to at most one
        // check.
        if (UiHelper.flag) {
            UiHelper.flag = false
            UiHelper.maybeShowSessionPaywall(this)
        }
    }

    /**
     * resumePlayer is cleared before super.onResume runs.
     */
    final override fun onResume() {
        resumePlayer = false
        super.onResume()

        // Corrupted database check
        if (ScaleService.initialized) {
            Analytics.getInstance()
                .logScreenEvent(
                    "Corrupted",
                    "Corrupted, scales count: ${
                        DatabaseUtils.queryNumEntries(
                            LibraryDatabase.getInstance(this).readableDatabase,
                            "scales"
                        ).toInt()
                    }, id: ${ServiceLocator.getInstance(this).let { ServiceLocator.deviceId }}",
                    null,
                )

            AlertDialog.Builder(this).apply {
                setMessage(R.string.corrupted)
                setPositiveButton(R.string.ok, DialogButtonListener(0))
            }.show()

            // The flag is reset after the dialog is shown, so the report and dialog appear once
            // for each time the flag is set.
            ScaleService.initialized = false
        }

        val container = AppContainer.instance
        // Playback state is reset and the track stopped each time the menu returns to the
        // foreground.
        container.player.reset()
        container.player.stopTrack()

        container.player.resetTrack()

        AppSettings.instance.loadPreferences(this)

        // The screen is rebuilt after preferences reload, so it reflects settings changed on other
        // screens.
        homeScreen?.rebuild()

        tryShowAdInMenu()

        // Connect once per process to let Play show its in-app messages
        PlayInAppMessages.startInAppMessages(this)
    }

    /**
     * Final with an empty body, so subclasses cannot react to window focus changes.
     */
    final override fun onWindowFocusChanged(hasFocus: Boolean) {}

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up/home item is reported as not handled; other items go to the superclass.
        if (item.itemId == android.R.id.home) {
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles navigation intents.
     * Recognized destinations:
     *   - `tab:<id>` - selects the tab with that id when it exists, otherwise no-op.
     */
    fun handleNavigationIntent(intent: Intent?) {
        // A null intent, a missing extra or a missing screen ends the call. The value is trimmed,
        // so " tab:x " is read as "tab:x".
        val target = intent?.getStringExtra("nav")?.trim() ?: return
        // The extra is removed before the screen check, so the same intent is never handled twice,
        // for example when getIntent is read again.
        intent.removeExtra("nav")
        val screen = homeScreen ?: return
        when {
            target.startsWith("tab:") -> {
                // The "tab:" prefix is stripped and the rest is matched against tab ids. An
                // unknown id is ignored.
                val tab = NavTab.values().firstOrNull { it.id == target.removePrefix("tab:") }
                if (tab != null) screen.selectTab(tab, "intent")
            }
        }
    }

    companion object {
        const val INITIAL = 0

        /** Opens [url] in a browser (FeatureScreens.openUrl, with its browsable-category retry). */
        @JvmStatic
        fun openUrl(activity: android.app.Activity, url: String) = app.util2.FeatureScreens.openUrl(activity, url)

        /** The FAQ in the app's language, tagged as opened from the settings. */
        @JvmStatic
        fun getFaqUrl(context: android.content.Context): String {
            // The first configured locale's language tag. It is null when no locale is present,
            // and the null is passed on as is.
            val lang = androidx.core.os.ConfigurationCompat.getLocales(context.resources.configuration).get(0)?.toLanguageTag()
            // The FAQ path, the language and fixed tracking parameters are combined into one URL.
            return app.tasks2.BlogCatalog.buildBlogUrl(
                "faq/pianocompanion/", lang,
                "utm_source=pianocompanion-android&utm_medium=settings&utm_campaign=pianocompanion"
            )
        }

        /** Shares a link to the app through the system chooser. */
        @JvmStatic
        fun shareApp(activity: android.app.Activity) {
            // The share is logged first, then a plain-text send intent is offered through the
            // system chooser.
            Analytics.getInstance().logObjectScreen(activity, "Share")
            val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(android.content.Intent.EXTRA_SUBJECT, "Piano Companion")
                .putExtra(android.content.Intent.EXTRA_TEXT, "Check out piano chord & scale app: http://chordapp.example/app/spc")
            activity.startActivity(android.content.Intent.createChooser(intent, "Piano Companion URL"))
        }
    }
}
