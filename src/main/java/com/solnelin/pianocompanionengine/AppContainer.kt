package com.solnelin.pianocompanionengine

import android.content.Context
import android.os.Handler
import android.os.Looper
import announcements.AnnouncementsConfig
import app.fingering.FingeringCache
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.JsonPrefs
import com.solnelin.pianocompanionengine.services.KeyValueStore
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.services.LibrarySync
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.ServiceClient
import com.solnelin.pianocompanionengine.services.SongExporter
import com.solnelin.pianocompanionengine.services.SyncService

/**
 * Process-wide holder of shared services, filled by SplashScreen and read everywhere through
 * AppContainer, AppContainer.instance, AppContainer.getInstance() or (from Java) INSTANCE.
 * Several callers know a service under another name; those names read and write the same field.
 */
object AppContainer {
    @JvmField
    val instance: AppContainer = this

    @JvmStatic
    fun getInstance(): AppContainer = this

    // Bound to the main looper, so posted work runs on the UI thread.
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    lateinit var appContext: Context
    lateinit var chordFilter: ChordFinder
    lateinit var chordBuilder: ScaleService
    lateinit var player: MidiPlayer
    lateinit var keyValueStore: JsonPrefs
    lateinit var preferenceStore: KeyValueStore
    lateinit var serviceClient: ServiceClient
    lateinit var announcements: AnnouncementsConfig
    lateinit var storage: SongExporter
    val songLoader: SongExporter get() = storage

    // The databases the chord and scale services were built on; SplashScreen rebuilds a service
    // when its database changes.
    var primaryFormatter: LibraryDatabase? = null
    var secondaryFormatter: LibraryDatabase? = null

    var context: Context
        get() = appContext
        set(value) { appContext = value }
    var chordFinder: ChordFinder
        get() = chordFilter
        set(value) { chordFilter = value }
    var chordDatabase: ChordFinder
        get() = chordFilter
        set(value) { chordFilter = value }
    var chordService: ChordFinder
        get() = chordFilter
        set(value) { chordFilter = value }
    var scaleService: ScaleService
        get() = chordBuilder
        set(value) { chordBuilder = value }
    val settingsStore: ScaleService get() = chordBuilder
    val libraryService: ScaleService get() = chordBuilder
    val scaleCatalog: ScaleService get() = chordBuilder
    val formulationService: ScaleService get() = chordBuilder
    val settings: KeyValueStore get() = preferenceStore
    val settingsManager: KeyValueStore get() = preferenceStore
    val notesDisplay: MidiPlayer get() = player
    val appState: ServiceClient get() = serviceClient
    val songService: ServiceClient get() = serviceClient

    /** The player, or null until it is built (LicenseManager builds it on the first load). */
    var notifier: MidiPlayer?
        get() = if (::player.isInitialized) player else null
        set(value) { player = value!! }

    /** True once SplashScreen has registered every service. */
    val isInitialized: Boolean
        get() = ::appContext.isInitialized && ::chordFilter.isInitialized &&
            ::chordBuilder.isInitialized && ::keyValueStore.isInitialized && ::preferenceStore.isInitialized &&
            ::serviceClient.isInitialized && ::announcements.isInitialized

    private var librarySyncInstance: LibrarySync? = null
    private var syncServiceInstance: SyncService? = null
    private var fingeringCacheInstance: FingeringCache? = null

    /** Created lazily; null, and nothing cached, until the service client and context are set. */
    val soundFontManager: LibrarySync?
        get() {
            librarySyncInstance?.let { return it }
            if (!::serviceClient.isInitialized || !::appContext.isInitialized) return null
            return LibrarySync(appContext, serviceClient).also { librarySyncInstance = it }
        }
    val librarySync: LibrarySync? get() = soundFontManager

    /** Created lazily, like soundFontManager. */
    val apiClient: SyncService?
        get() {
            syncServiceInstance?.let { return it }
            if (!::serviceClient.isInitialized || !::appContext.isInitialized) return null
            return SyncService(appContext, serviceClient).also { syncServiceInstance = it }
        }

    /** Fingerings of the chords in the chord catalogue, created on first use. */
    val chordCache: FingeringCache
        get() = fingeringCacheInstance ?: FingeringCache(chordDatabase).also { fingeringCacheInstance = it }
    val chordFingerings: FingeringCache get() = chordCache

    fun runOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
