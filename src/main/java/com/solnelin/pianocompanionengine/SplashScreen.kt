/*
 * Shows the platform splash screen until LicenseManager reports ready, and meanwhile sets up the
 * app's shared state in a single pass of onCreate. An optional "language" extra is applied to
 * preferences and AppSettings first. Then analytics and the crash handler are set up once and the
 * launch counters advance. AppContainer is then filled with the key-value stores, the chord and
 * scale services built over LibraryDatabase, the song exporter, the announcement config and the
 * service client. The order matters, since the exporter reads the chord and scale services set
 * just before it, and control passes on through UiHelper.runWhenReady at the end.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import announcements.AnnouncementsConfig
import app.tasks.ListenerAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.AnnouncementDto
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.DialogHelper
import com.solnelin.pianocompanionengine.services.JsonPrefs
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.services.NetworkChecker
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.PreferenceKeyValueStore
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.ServiceClient
import com.solnelin.pianocompanionengine.services.ServiceLocator
import com.solnelin.pianocompanionengine.services.SongExporter
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.taldavia.nexus.NexusClient

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash stays up while the start-up data is loading.
        installSplashScreen().setKeepOnScreenCondition { !LicenseManager.isReady() }
        // With no language extra, the stored language and notation settings are left as they are.
        val language = intent.getStringExtra("language")
        if (language != null) {
            val settings = AppSettings.instance
            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            prefs.edit().apply {
                putString("language", language)
                // commit writes synchronously, unlike apply, so the new language is stored before
                // the settings below are changed and reloaded.
                commit()
            }
            settings.notation = AppSettings.languageFromCode(language)
            NoteNames.setLanguage(settings.notation)
            // parallelNotation is 1 only for the code "hi" in any letter case, such as "HI"; every
            // other language gets 0.
            settings.parallelNotation = if ("hi".equals(language, ignoreCase = true)) 1 else 0
            settings.loadPreferences(applicationContext)
        }
        super.onCreate(savedInstanceState)
        UiHelper.setupEdgeToEdge(this)
        // Like touches, back is ignored while the app starts; the splash finishes itself once it
        // hands on to the next screen.
        UiHelper.addBackPressedCallback(this) { }

        // Process Nexus deep link
        intent?.data?.let { uri -> NexusClient.handleDeepLink(uri.toString()) }

        val context = applicationContext ?: this
        val analytics = Analytics.getInstance()
        val app = this.application

        // Analytics: init Firebase once and chain the crash handler
        if (UiHelper.isSdkAtLeastGingerbread() && !analytics.initialized) {
            if (analytics.firebaseAnalytics == null) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(app)
                analytics.firebaseAnalytics = firebaseAnalytics
                firebaseAnalytics.setAnalyticsCollectionEnabled(true)
                // The app instance id goes to Analytics and NexusClient; a failed task leaves
                // firebaseInstanceId unchanged and sends nothing to NexusClient.
                firebaseAnalytics.appInstanceId.addOnCompleteListener(OnCompleteListener<String> { task ->
                    if (task.isSuccessful) {
                        analytics.firebaseInstanceId = task.result
                        val firebaseApp = FirebaseApp.getInstance()
                        NexusClient.setFirebaseIds(firebaseApp.options.applicationId, analytics.firebaseInstanceId)
                    }
                })
            }
            // The new handler wraps the one already installed; when there is none, no
            // CrashReportingHandler is set.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            if (previous != null) {
                Thread.setDefaultUncaughtExceptionHandler(CrashReportingHandler(previous))
            }
        }
        // This is marked even when the SDK check fails, so later runs of onCreate skip the setup
        // block above.
        analytics.initialized = true
        analytics.logScreenEvent("Splash", "init_start", null)

        // Launch counters and first-launch dates used by the rating prompt
        val preferenceStore = PreferenceKeyValueStore(context)
        AppRater.getInstance(application, preferenceStore).onLaunch()

        // With readAgain false, the XML defaults are applied only on the first call, and values
        // the user has already set are not overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.settings, false)
        val chordCodeDatabase = LibraryDatabase.getInstance(context)
        // Both names come from the same getInstance(context) call, so the chord and scale services
        // below are built over whatever instance LibraryDatabase returns.
        val scaleDatabase = LibraryDatabase.getInstance(context)
        // Sets the shared context and the device id.
        ServiceLocator.getInstance(context)

        // Register services in AppContainer
        val jsonPrefs = JsonPrefs(context)

        AppContainer.appContext = context
        AppContainer.keyValueStore = jsonPrefs
        AppContainer.preferenceStore = preferenceStore

        // The identity check rebuilds the ChordFinder only when the database instance differs from
        // the one recorded last time, so a repeated onCreate keeps the cached chords.
        if (AppContainer.primaryFormatter !== chordCodeDatabase) {
            val chordFilterCache = ChordFinder(chordCodeDatabase)
            AppContainer.chordFilter = chordFilterCache
            AppContainer.primaryFormatter = chordCodeDatabase
        }
        // Scales get the same check, so loadScales fills a fresh scaleMap only when the database
        // instance is new.
        if (AppContainer.secondaryFormatter !== scaleDatabase) {
            val scaleService = ScaleService()
            scaleService.scaleMap = HashMap()
            scaleService.databaseHelper = scaleDatabase
            scaleService.loadScales()
            AppContainer.chordBuilder = scaleService
            AppContainer.secondaryFormatter = scaleDatabase
        }
        // The exporter is built on every run, after both blocks above, so it always takes the
        // current chord and scale services.
        AppContainer.storage = SongExporter(AppContainer.chordFilter, AppContainer.chordBuilder)
        val cfg = AnnouncementsConfig()
        cfg.prefs = jsonPrefs
        cfg.connectivity = NetworkChecker.getInstance(context)
        cfg.settings = DialogHelper()
        val announcements = ArrayList<AnnouncementDto>()
        cfg.items = announcements
        AppContainer.announcements = cfg
        // A missing count parses as 0, and a non-numeric stored value makes parseLong throw
        // NumberFormatException.
        cfg.launchCount = java.lang.Long.parseLong(
            PreferenceManager.getDefaultSharedPreferences(context).getString("rater_launch_count", "0")
        )
        // Announcements are added in a fixed order, each made from a title, a description, an
        // icon, a call-to-action string and a store link.
        announcements.add(
            JsonUtil.createAnnouncement(
                R.string.ann_chordiq_title, R.string.ann_chordiq_desc,
                R.drawable.ic_chordiq, R.string.ann_chordiq_cta,
                "https://play.google.com/store/apps/details?id=com.example.promo.one&utm_source=app&utm_medium=announcement&utm_campaign=app_promo"
            )
        )
        announcements.add(
            JsonUtil.createAnnouncement(
                R.string.ann_mathit_title, R.string.ann_mathit_desc,
                R.drawable.ic_mathit, R.string.ann_mathit_cta,
                "https://play.google.com/store/apps/details?id=com.example.promo.two&utm_source=app&utm_medium=announcement&utm_campaign=app_promo"
            )
        )
        announcements.add(
            JsonUtil.createAnnouncement(
                R.string.ann_kidteller_title, R.string.ann_kidteller_desc,
                R.drawable.ic_kidteller, R.string.ann_kidteller_cta,
                "https://play.google.com/store/apps/details?id=com.example.promo.three&utm_source=app&utm_medium=announcement&utm_campaign=app_promo"
            )
        )

        val applicationSettings = AppSettings.instance
        // limitedAccess true gives the key "pianocompanionlite", and false gives "pianocompanion".
        val appKey = "pianocompanion" + (if (applicationSettings.limitedAccess) "lite" else "")
        AppContainer.serviceClient = ServiceClient(context, appKey)

        // Deferred init
        applicationSettings.loadPreferences(context)
        Analytics.getInstance().also { a ->
            if (!applicationSettings.limitedAccess) {
                // analyticsEnabled is only ever turned on here; under limitedAccess it keeps
                // whatever value it had.
                a.analyticsEnabled = true
            }
            val launchStats = AppRater.getInstance(context, AppContainer.preferenceStore)
            // Whole days since the first launch, truncated: 3 days and 5 hours of milliseconds
            // divided by 86,400,000 gives 3.
            a.installedDays = ((System.currentTimeMillis() - launchStats.firstLaunchDate) / (1000 * 3600 * 24)).toInt()
            a.launchCount = launchStats.launchCount.toInt()
            // A missing intro status is sent as an empty string.
            a.introStatus = PreferenceManager.getDefaultSharedPreferences(this).getString("intro_status", "")
            a.logUserProperties()
        }
        analytics.logScreenEvent("Splash", "postInit_end", null)

        // Prefetch remote settings; bundled defaults stay in use if this fails
        RemoteSettings.getInstance().prefetch()

        UiHelper.runWhenReady(context, ListenerAdapter(this, 6))
    }

    /**
     * Returning true for every event consumes all touches while the splash is showing.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.action
        return true
    }

    companion object {
        @JvmField
        val INITIAL_VALUE = 0
    }
}
