/*
 * Keeps the user's chord libraries and song progressions in step with a server. For each of the
 * two, it fetches the server copy, merges it with local items and tombstones through SyncMerger,
 * saves the result and pushes it back. When the server answers a push with a conflict, it
 * re-merges against the fresh server copy. startSync starts both paths and waits for both
 * outcomes, then turns them into one SyncState for listeners and one result for the caller. Saves
 * are wrapped in the syncing flag so that scheduleNudge ignores them, and a persisted pending flag
 * lets syncIfStale retry after an offline failure.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto
import com.solnelin.pianocompanionengine.sequencer.SequencerStore
import com.solnelin.pianocompanionengine.sequencer.SongCollection
import com.solnelin.pianocompanionengine.sync.SyncMerger
import com.solnelin.pianocompanionengine.userlibrary.Library
import com.taldavia.nexus.NexusClient
import app.core.UserLibraryStore
import com.solnelin.pianocompanionengine.sync.Tombstone
import com.solnelin.pianocompanionengine.userlibrary.LibraryCollection

class SyncService(
    private val appContext: Context,
    private val client: ServiceClient,
) {
    /**
     * NOT_ENTITLED comes only from startSync's entitlement check, before any network call is made.
     */
    enum class SyncOutcome { SUCCESS, OFFLINE, ERROR, NOT_ENTITLED }
    enum class SyncTarget { Library, Progressions, SongSheets }

    /**
     * Listeners see Syncing when startSync begins, then Idle, Offline or Error once both parts
     * have reported; cancelNudge also forces Idle.
     */
    enum class SyncState {
        Idle, Syncing, Offline, Error
    }

    interface SyncStateListener {
        fun onStateChanged(state: SyncState)
    }

    /**
     * Volatile so threads other than the writer see the latest value; it is written only through
     * notifyStateChanged.
     */
    @Volatile
    var state: SyncState = SyncState.Idle
        private set

    // Set while local stores are being saved, so the resulting change events don't schedule another sync
    @Volatile
    private var syncing = false

    /**
     * A plain list; notifyStateChanged iterates a copy, so a listener may remove itself inside
     * onStateChanged.
     */
    private val listeners = ArrayList<SyncStateListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The one debounce runnable currently posted, kept so a newer nudge or cancelNudge can remove
     * it.
     */
    private var pendingNudge: Runnable? = null

    private val preferences get() =
        appContext.getSharedPreferences("library_sync", Context.MODE_PRIVATE)

    /**
     * Takes the later of the two stores' timestamps, and a store that is missing counts as 0. For
     * example, libraries synced at 1_000_000 and progressions never pulled give 1_000_000.
     */
    private val lastSyncTime: Long
        get() {
            val libraryTime = UserLibraryStore.getLibraries(appContext)?.lastSyncTime ?: 0L
            val progressionTime = SequencerStore.getSongCollection()?.lastPulledAt ?: 0L
            return maxOf(libraryTime, progressionTime)
        }

    /**
     * Stored in preferences so it survives restarts; handleSyncFailure sets it on network failures
     * and a fully successful startSync clears it.
     */
    private var isLibrarySyncPending: Boolean
        get() = preferences.getBoolean("library_sync_pending", false)
        set(value) {
            preferences.edit().putBoolean("library_sync_pending", value).apply()
        }

    private fun notifyStateChanged(newState: SyncState) {
        state = newState
        // Copying first lets a listener add or remove listeners during the callback without
        // breaking the iteration.
        listeners.toList().forEach { it.onStateChanged(newState) }
    }

    fun startSync(callback: ((SyncOutcome) -> Unit)? = null) {
        // Without entitlement the state is left unchanged and only the callback hears
        // NOT_ENTITLED.
        if (!AppSettings.getInstance().canUsePaidFeatures()) {
            callback?.invoke(SyncOutcome.NOT_ENTITLED)
            return
        }

        notifyStateChanged(SyncState.Syncing)
        val outcomes = mutableListOf<SyncOutcome>()

        // Combines the library and progression results once both have reported
        fun onOutcome(outcome: SyncOutcome) {
            // Finishes only on the second report; a later third report is ignored because the size
            // is no longer 2.
            outcomes.add(outcome)
            if (outcomes.size != 2) return
            // SUCCESS plus SUCCESS gives SUCCESS, SUCCESS plus OFFLINE or ERROR plus OFFLINE gives
            // OFFLINE, and SUCCESS plus ERROR gives ERROR.
            val final = when {
                outcomes.all { it == SyncOutcome.SUCCESS } -> SyncOutcome.SUCCESS
                outcomes.any { it == SyncOutcome.OFFLINE } -> SyncOutcome.OFFLINE
                else -> SyncOutcome.ERROR
            }
            val postNotice = when (final) {
                SyncOutcome.SUCCESS -> SyncState.Idle
                SyncOutcome.OFFLINE -> SyncState.Offline
                else -> SyncState.Error
            }
            notifyStateChanged(postNotice)

            if (final == SyncOutcome.SUCCESS) {
                // The pending flag is cleared only when both libraries and progressions succeed.
                isLibrarySyncPending = false
            }
            callback?.invoke(final)
        }

        // Both paths share the one onOutcome combiner and the outcomes list.
        syncLibraries(trigger = "manual", attempt = 0) { onOutcome(it) }
        syncProgressions(trigger = "manual", attempt = 0) { onOutcome(it) }
    }

    fun addListener(listener: SyncStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SyncStateListener) {
        listeners.remove(listener)
    }

    fun sync() {
        startSync()
    }

    fun syncIfStale() {
        if (!AppSettings.getInstance().canUsePaidFeatures()) return
        // Five minutes, which is 300_000 ms. A sync four minutes ago (240_000 ms) is not stale, so
        // startSync runs only if the pending flag is set.
        val staleMs = 5 * 60 * 1000L
        val stale = (System.currentTimeMillis() - lastSyncTime) > staleMs
        if (stale || isLibrarySyncPending) startSync()
    }

    fun syncNow() {
        startSync(null)
    }

    fun scheduleNudge(kind: SyncTarget) {
        // Returns while this class is saving its own merged data, so those saves do not schedule
        // another sync.
        if (syncing) return
        if (!AppSettings.getInstance().canUsePaidFeatures()) {
            preferences.edit().putBoolean("sync_nudge_pending", true).apply()
            return
        }

        // Debounce: each call within the 3 s window replaces the previous runnable, so a burst of
        // calls leads to a single sync 3 s after the last one.
        pendingNudge?.let { handler.removeCallbacks(it) }
        val nudge = Runnable {
            pendingNudge = null
            sync()
        }
        pendingNudge = nudge
        handler.postDelayed(nudge, 3000L)
    }

    fun cancelNudge() {
        pendingNudge?.let { handler.removeCallbacks(it) }
        pendingNudge = null
        // Resets the published state to Idle even if a startSync is still waiting for outcomes.
        notifyStateChanged(SyncState.Idle)
    }

    fun trackAnalyticsEvent(event: String, props: Map<String, Any?>) {
        trackEvent(event, props)
    }

    // ─── Private ─────────────────────────────────────────────────────────────

    private fun syncLibraries(
        trigger: String,
        attempt: Int,
        callback: (SyncOutcome) -> Unit,
    ) {
        // Libraries and progressions log the same event name, and only the type property tells
        // them apart.
        trackEvent("library_sync_started", mapOf("trigger" to trigger, "type" to "library"))
        val startTime = System.currentTimeMillis()

        client.fetchLibrary(
            onSuccess = { serverState -> runLibrarySync(serverState, attempt, startTime, callback) },
            onError = { code -> callback(handleSyncFailure(code, "library")) },
        )
    }

    private fun runLibrarySync(
        serverState: LibrarySyncDto,
        attempt: Int,
        startTime: Long,
        callback: (SyncOutcome) -> Unit,
    ) {
        // The library store must already be loaded in memory here; unlike the progression path,
        // nothing loads it.
        val state = UserLibraryStore.getLibraries(appContext)!!
        ensureLibraryUids(state)

        // When SyncMerger hands back a local and remote library for the same entry through onTie,
        // their chords are merged item by item instead of one library replacing the other.
        val merged = SyncMerger.merge(
            localAlive = state.copyLibraryList() as List<Library>,
            localTombs = state.tombstones as List<Tombstone>,
            remoteAlive = serverState.libraries?.toList() ?: emptyList(),
            remoteTombs = serverState.deletedLibraryIds?.toList() ?: emptyList(),
            onTie = { target, local, remote -> mergeLibraryChords(target, local, remote) },
        )
        state.setLibraries(merged.alive.toTypedArray())
        state.setTombstones(merged.tombstones)
        state.setLastSyncTime(System.currentTimeMillis())
        // The syncing flag is set around the save so the change events it causes are ignored by
        // scheduleNudge; finally clears it even if the save throws.
        syncing = true
        try {
            UserLibraryStore.saveLibraries(appContext)
        } finally {
            syncing = false
        }

        val push = LibrarySyncDto().also {
            // Echoes the version from the fetched server state; a conflict reply carries a fresh
            // server copy to merge again.
            it.version = serverState.version
            it.modifiedAt = System.currentTimeMillis()
            it.libraries = merged.alive.toTypedArray()
            it.deletedLibraryIds = merged.tombstones.toTypedArray()
        }

        client.syncLibrary(
            push,
            onSuccess = { version ->
                state.setServerSyncTime(version)
                syncing = true
                try {
                    UserLibraryStore.saveLibraries(appContext)
                } finally {
                    syncing = false
                }
                trackEvent("library_sync_success", mapOf(
                    "type" to "library",
                    "durationMs" to (System.currentTimeMillis() - startTime),
                    "libCount" to merged.alive.size,
                    "pulledChanges" to true,
                    "pushedChanges" to true,
                ))
                callback(SyncOutcome.SUCCESS)
            },
            onConflict = { freshServer ->
                if (attempt < 3) {
                    trackEvent("library_sync_conflict", mapOf("type" to "library", "resolution" to "lww"))
                    // Keeps the first startTime, so durationMs covers every retry.
                    runLibrarySync(freshServer, attempt + 1, startTime, callback)
                } else {
                    trackEvent("library_sync_failed", mapOf("type" to "library", "reason" to "412-exhausted", "attempt" to attempt))
                    callback(SyncOutcome.ERROR)
                }
            },
            onError = { code -> callback(handleSyncFailure(code, "library")) },
        )
    }

    private fun syncProgressions(
        trigger: String,
        attempt: Int,
        callback: (SyncOutcome) -> Unit,
    ) {
        trackEvent("library_sync_started", mapOf("trigger" to trigger, "type" to "progression"))
        val startTime = System.currentTimeMillis()

        client.fetchProgressions(
            onSuccess = { serverState -> runProgressionSync(serverState, attempt, startTime, callback) },
            onError = { code -> callback(handleSyncFailure(code, "progression")) },
        )
    }

    private fun runProgressionSync(
        serverState: ProgressionSyncDto,
        attempt: Int,
        startTime: Long,
        callback: (SyncOutcome) -> Unit,
    ) {
        // Loads songs from storage if they are not in memory yet, so the non-null read below can
        // succeed.
        if (SequencerStore.getSongCollection() == null) {
            SequencerStore.loadSongs(appContext)
        }
        val collection = SequencerStore.getSongCollection()!!
        ensureSongUids(collection)

        // No onTie here, so songs tied between local and remote are left entirely to SyncMerger's
        // own rule.
        val merged = SyncMerger.merge(
            localAlive = collection.items.toList(),
            localTombs = collection.deletedSongIds,
            remoteAlive = serverState.songs?.toList() ?: emptyList(),
            remoteTombs = serverState.deletedSongIds?.toList() ?: emptyList(),
        )
        collection.items = merged.alive.toTypedArray()
        collection.deletedSongIds = merged.tombstones
        collection.lastPulledAt = System.currentTimeMillis()
        syncing = true
        try {
            SequencerStore.saveSongs(appContext)
        } finally {
            syncing = false
        }

        val push = ProgressionSyncDto().also {
            it.version = serverState.version
            it.modifiedAt = System.currentTimeMillis()
            it.songs = merged.alive.toTypedArray()
            it.deletedSongIds = merged.tombstones.toTypedArray()
        }

        client.syncProgressions(
            push,
            onSuccess = { version ->
                SequencerStore.getSongCollection()!!.version = version
                syncing = true
                try {
                    SequencerStore.saveSongs(appContext)
                } finally {
                    syncing = false
                }
                trackEvent("library_sync_success", mapOf(
                    "type" to "progression",
                    "durationMs" to (System.currentTimeMillis() - startTime),
                    "songCount" to merged.alive.size,
                    "pulledChanges" to true,
                    "pushedChanges" to true,
                ))
                callback(SyncOutcome.SUCCESS)
            },
            onConflict = { freshServer ->
                if (attempt < 3) {
                    trackEvent("library_sync_conflict", mapOf("type" to "progression", "resolution" to "lww"))
                    runProgressionSync(freshServer, attempt + 1, startTime, callback)
                } else {
                    trackEvent("library_sync_failed", mapOf("type" to "progression", "reason" to "412-exhausted", "attempt" to attempt))
                    callback(SyncOutcome.ERROR)
                }
            },
            onError = { code -> callback(handleSyncFailure(code, "progression")) },
        )
    }

    private fun handleSyncFailure(code: Int, type: String): SyncOutcome {
        // A code of -1, or no connection at the time of the failure, counts as offline and marks a
        // sync as pending for syncIfStale.
        if (code == -1 || !isNetworkAvailable()) {
            isLibrarySyncPending = true
            trackEvent("library_sync_failed", mapOf("type" to type, "reason" to "network"))
            return SyncOutcome.OFFLINE
        }
        // For example, 401 gives "auth", 503 gives "server-5xx" and 404 gives "http-404".
        val reason = when {
            code == 401 -> "auth"
            code >= 500 -> "server-5xx"
            else -> "http-$code"
        }
        trackEvent("library_sync_failed", mapOf("type" to type, "reason" to reason))
        return SyncOutcome.ERROR
    }

    private fun isNetworkAvailable(): Boolean {
        return try {
            val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            cm.activeNetworkInfo?.isConnected == true
        } catch (_: Exception) {
            // If the connectivity check throws, the device is treated as connected, so the failure
            // is reported as ERROR rather than OFFLINE.
            true
        }
    }

    /**
     * Writes the merged chords and chord tombstones into target and returns that same object as
     * the tie result.
     */
    private fun mergeLibraryChords(target: Library, local: Library, remote: Library): Library {
        val mergedChords = SyncMerger.merge(
            localAlive = local.chords?.toList() ?: emptyList(),
            localTombs = local.deletedChordIds,
            remoteAlive = remote.chords?.toList() ?: emptyList(),
            remoteTombs = remote.deletedChordIds,
        )
        target.chords = mergedChords.alive.toTypedArray()
        target.deletedChordIds = mergedChords.tombstones
        return target
    }

    private fun ensureLibraryUids(state: LibraryCollection) {
        // Every library gets a uid before merging, so local items taking part in the merge carry
        // one.
        state.getLibraries().forEach { it.ensureUid() }
    }

    private fun ensureSongUids(collection: SongCollection) {
        collection.items.forEach { it.ensureUid() }
    }

    private fun trackEvent(event: String, props: Map<String, Any?>) {
        // Each analytics backend has its own try, so a failure in one neither skips the other nor
        // interrupts the sync.
        try {
            NexusClient.track(event, props)
        } catch (_: Exception) {
        }
        try {
            Analytics.getInstance().logEvent(event, props)
        } catch (_: Exception) {
        }
    }

    companion object
}
