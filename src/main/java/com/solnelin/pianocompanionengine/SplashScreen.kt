package com.solnelin.pianocompanionengine

import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import announcements.AnnouncementsConfig
import app.tasks.ListenerAdapter
import callbacks.StartupCallback
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.AnnouncementDto
import com.solnelin.pianocompanionengine.services.AnalyticsTracker
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.JsonPrefs
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.ServiceLocator
import com.solnelin.pianocompanionengine.services.Singleton
import com.solnelin.pianocompanionengine.services.SongExporter
import com.solnelin.pianocompanionengine.services.TaldaviaClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.taldavia.nexus.NexusClient
import handlers.CompletionHandler
import sections.AboutSection
import splash.ModernSplashScreen
import storage.PreferenceStore

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        val splash = if (Build.VERSION.SDK_INT >= 31) ModernSplashScreen(this) else SettingsManager(this)
        splash.resolveSplashTheme()
        splash.setKeepOnScreenCondition(StartupCallback(5))
        val language = intent.getStringExtra("language")
        // commit() writes synchronously, so the chosen language is stored before the settings are
        // reloaded below.
        if (language != null) {
            val settings = AppSettings.instance
            val prefs = PreferenceManager.getDefaultSharedPreferences(AppServices.appContext)
            prefs.edit().apply {
                putString("language", language)
                commit()
            }
            settings.notation = AppSettings.languageFromCode(language)
            NoteNames.setLanguage(settings.notation)
            // Parallel notation is 1 only for the "hi" code, in any letter case. Every other
            // language gets 0.
            settings.parallelNotation = if ("hi".equals(language, ignoreCase = true)) 1 else 0
            settings.loadPreferences(applicationContext)
        }
        super.onCreate(savedInstanceState)
        AndroidVersion.setupEdgeToEdge(this)
        AndroidVersion.addBackPressedCallback(this, androidx.compose.ui.platform.n_2(this, 6))

        // Process Nexus deep link
        intent?.data?.let { uri -> NexusClient.handleDeepLink(uri.toString()) }

        val context = applicationContext ?: this
        val analytics = Analytics.getInstance()
        val app = this.application

        // Analytics: init Firebase once and chain the crash handler
        if (AndroidVersion.isSdkAtLeastGingerbread() && !analytics.initialized) {
            if (analytics.firebaseAnalytics == null) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(app)
                analytics.firebaseAnalytics = firebaseAnalytics
                firebaseAnalytics.setAnalyticsCollectionEnabled(true)
                firebaseAnalytics.appInstanceId.addOnCompleteListener(CompletionHandler(analytics, 15))
            }
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            // With no existing default handler, nothing is installed.
            if (previous != null) {
                Thread.setDefaultUncaughtExceptionHandler(CrashReportingHandler(previous))
            }
        }
        analytics.initialized = true
        analytics.logScreenEvent("Splash", "init_start", null)

        // Launch counters and first-launch dates used by the rating prompt
        val engine = AudioEngine.create(application, JsonPrefs(application))
        val raterPrefs = engine.wavePlayer as JsonPrefs
        // The global launch counter is kept as a string and goes up by one on every onCreate.
        raterPrefs.putString("rater_launch_count", (AudioEngine.readLaunchCount(raterPrefs) + 1L).toString())
        val keyLaunchCount = engine.getKeyLaunchCount() + 1L
        (engine.wavePlayer as JsonPrefs)
            .putString("rater_launch_count_" + (engine.keySuffix as String), keyLaunchCount.toString())
        // This re-reads the per-key count just written, so it equals 1 only on the first launch
        // under this key suffix. That launch seeds the action count with 10.
        if (engine.getKeyLaunchCount() == 1L) {
            (engine.wavePlayer as JsonPrefs)
                .putString("rater_action_count_" + (engine.keySuffix as String), 10L.toString())
        }
        // The first-launch date is written only while the stored value is "0" or absent, so the
        // earliest launch time is kept. parseLong throws if the stored text is not numeric.
        if (java.lang.Long.parseLong((engine.wavePlayer as JsonPrefs).getDefaultString("rater_date_firstlaunch", "0"))
            == 0L
        ) {
            raterPrefs.putString("rater_date_firstlaunch", System.currentTimeMillis().toString())
        }
        if (java.lang.Long.parseLong((engine.wavePlayer as JsonPrefs)
                .getDefaultString("rater_date_firstlaunch_" + (engine.keySuffix as String), "0")) == 0L
        ) {
            val now = System.currentTimeMillis()
            raterPrefs.putString("rater_date_firstlaunch_" + (engine.keySuffix as String), now.toString())
        }

        PreferenceManager.setDefaultValues(context, R.xml.settings, false)
        val chordCodeDatabase = LibraryDatabase.getInstance(context)
        val scaleDatabase = LibraryDatabase.getInstance(context)
        val analyticsTracker = AnalyticsTracker.getInstance(context)
        val singleton = Singleton.getInstance()

        // Register services in AppServices
        val jsonPrefs = JsonPrefs(context)

        AppServices.appContext = context
        AppServices.preferences = jsonPrefs

        // Services are rebuilt only when missing or when the database instance differs by
        // identity. Otherwise the existing chord filter and its loaded chords are reused.
        if (AppServices.chordFilter == null || AppServices.primaryFormatter !== chordCodeDatabase) {
            val chordFilterCache = ChordFinder(chordCodeDatabase)
            AppServices.chordFilter = chordFilterCache
            AppServices.chordBuilder = AboutSection(chordFilterCache)
            AppServices.primaryFormatter = chordCodeDatabase
        }
        if (AppServices.promoStatus == null || AppServices.secondaryFormatter !== scaleDatabase) {
            val scaleService = ScaleService()
            scaleService.cache = HashMap()
            scaleService.database = scaleDatabase
            scaleService.loadScales()
            AppServices.promoStatus = scaleService
            AppServices.secondaryFormatter = scaleDatabase
        }
        // Built after both checks, so it always gets the current chord filter and scale service.
        AppServices.storage = SongExporter(AppServices.chordFilter, AppServices.promoStatus)
        AppServices.player = ServiceLocator()
        val cfg = AnnouncementsConfig()
        cfg.settings = jsonPrefs
        cfg.network = analyticsTracker
        cfg.analytics = singleton
        val announcements = ArrayList<AnnouncementDto>()
        cfg.announcements = announcements
        AppServices.remoteConfig = cfg
        // A missing launch count reads as "0". Non-numeric text makes parseLong throw.
        cfg.launchCount = java.lang.Long.parseLong(
            PreferenceManager.getDefaultSharedPreferences(context).getString("rater_launch_count", "0")
        )
        announcements.add(
            ScaleCatalog.createAnnouncement(
                R.string.ann_chordiq_title, R.string.ann_chordiq_desc,
                R.drawable.ic_chordiq, R.string.ann_chordiq_cta,
                "https://play.google.com/store/apps/details?id=com.example.promo.one&utm_source=app&utm_medium=announcement&utm_campaign=app_promo"
            )
        )
        announcements.add(
            ScaleCatalog.createAnnouncement(
                R.string.ann_mathit_title, R.string.ann_mathit_desc,
                R.drawable.ic_mathit, R.string.ann_mathit_cta,
                "https://play.google.com/store/apps/details?id=com.example.promo.two&utm_source=app&utm_medium=announcement&utm_campaign=app_promo"
            )
        )
        announcements.add(
            ScaleCatalog.createAnnouncement(
                R.string.ann_kidteller_title, R.string.ann_kidteller_desc,
                R.drawable.ic_kidteller, R.string.ann_kidteller_cta,
                "https://play.google.com/store/apps/details?id=com.example.promo.three&utm_source=app&utm_medium=announcement&utm_campaign=app_promo"
            )
        )

        val applicationSettings = AppSettings.instance
        // The key is "pianocompanion", or "pianocompanionlite" under limited access.
        val appKey = "pianocompanion" + (if (applicationSettings.limitedAccess) "lite" else "")
        AppServices.taldaviaClient = TaldaviaClient(context, appKey)
        AppServices.clientSession = null

        val chordFilter = AppServices.chordFilter
        AppServices.chordHelper = com.google.android.gms.internal.measurement.f3_2(chordFilter)

        // Deferred init
        applicationSettings.loadPreferences(context)
        Analytics.getInstance().also { a ->
            if (!applicationSettings.limitedAccess) {
                a.enabled = true
            }
            val launchStats = AudioEngine.create(context, AppServices.preferences)
            // Whole days since first launch, truncated. For example, a 172,800,000 ms gap divided
            // by 86,400,000 ms per day gives 2.
            a.daysFromInstall = ((System.currentTimeMillis() -
                (launchStats.wavePlayer as JsonPrefs).getDefaultString("rater_date_firstlaunch", "0")
                    .toLong()) / (1000 * 3600 * 24)).toInt()
            a.launchCount = AudioEngine.readLaunchCount(launchStats.wavePlayer as JsonPrefs).toInt()
            a.secondaryUserId = PreferenceStore.getPreferences(this).getString("intro_status", "")
            a.postInit()
        }
        analytics.logScreenEvent("Splash", "postInit_end", null)

        // Prefetch remote settings; bundled defaults stay in use if this fails
        val remoteConfig = RemoteConfig.instance
        try {
            // Any Throwable from the fetch is logged and startup continues.
            remoteConfig.provider.fetch().addOnCompleteListener(StartupCallback(8))
        } catch (e: Throwable) {
            Log.w("RemoteSettings", "prefetch failed, using bundled defaults: $e")
        }

        AndroidVersion.runWhenReady(context, ListenerAdapter(this, 6))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.action
        // Every touch is consumed here.
        return true
    }

    companion object {
        @JvmField
        val INITIAL_VALUE = 0
    }
}
