/*
 * Syncs the user's libraries and song progressions with a server. Each type runs as its own chain:
 * a GET of the remote copy, a local merge with deletion tombstones, a save, and a PUT of the
 * merged result. requestSync waits for a 3-second quiet period on a main-thread handler and then
 * calls syncNow. syncNow starts both chains at once and holds the state at Syncing until each
 * chain has reported one result. Failures go through handleSyncError, which tells offline from
 * server errors. Listeners hear each state change on their UI thread, and each step is logged
 * through trackEvent.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.core.SequencerStorage
import app.core.UserLibraryStore
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto
import com.solnelin.pianocompanionengine.sequencer.Song
import com.solnelin.pianocompanionengine.sequencer.SongCollection
import com.solnelin.pianocompanionengine.sync.SyncMerger
import com.solnelin.pianocompanionengine.sync.Tombstone
import com.solnelin.pianocompanionengine.userlibrary.Library
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity
import com.taldavia.nexus.NexusClient

/**
 * Manages two-way sync of the user's libraries and progressions with the server.
 */
class LibrarySync(private val context: Context, private val client: ServiceClient) {
    /**
     * Holds the pending delayed syncNow call. Each requestSync removes the previous one before
     * posting a new one, so a burst of requests yields one sync 3 seconds after the last: calls at
     * 0 s and 2 s run syncNow once, at 5 s.
     */
    private var nudgeRunnable: Runnable? = null
    /**
     * True only while a merge writes its result to local storage. requestSync drops any call made
     * in that window.
     */
    @Volatile
    private var syncing = false
    /**
     * Idle or Syncing, changed only through setState, which also notifies listeners.
     */
    @Volatile
    var state = SyncState.Idle
        private set
    /**
     * Every listener must be a UserLibraryActivity, because setState casts each one to that type
     * to reach its UI thread.
     */
    val listeners = ArrayList<Listener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Schedules syncNow on the main looper after a 3-second delay instead of syncing at once.
     */
    fun requestSync(contentType: ContentType) {
        if (syncing) {
            return
        }
        // Without full access, only a sync_nudge_pending flag is stored in the library_sync
        // preferences, and no sync is scheduled.
        if (!AppSettings.instance.isFullAccess()) {
            val prefs = context.getSharedPreferences("library_sync", Context.MODE_PRIVATE)
            prefs.edit().putBoolean("sync_nudge_pending", true).apply()
            return
        }
        if (nudgeRunnable != null) {
            handler.removeCallbacks(nudgeRunnable!!)
        }
        nudgeRunnable = Runnable { syncNow() }
        handler.postDelayed(nudgeRunnable!!, 3000L)
    }

    /**
     * Each chain reports to onResult once: either from its GET error, or from the outcome of the
     * PUT that follows its merge.
     */
    fun syncNow() {
        // Unlike requestSync, a call without full access returns without storing any flag or
        // changing state.
        if (!AppSettings.instance.isFullAccess()) {
            return
        }
        setState(SyncState.Syncing)
        // The statuses are only counted. The state returns to Idle after the second result
        // whatever its value, so SUCCESS plus OFFLINE still ends as Idle.
        val results = ArrayList<ResultStatus>()
        val onResult: (ResultStatus) -> Unit = { status ->
            results.add(status)
            // Both the library and the progression sync have finished.
            if (results.size == 2) {
                setState(SyncState.Idle)
            }
        }
        trackEvent("library_sync_started", mapOf("trigger" to "manual", "type" to "library"))
        val startTime = System.currentTimeMillis()
        val onLibraryLoaded: (LibrarySyncDto) -> Unit = { r: LibrarySyncDto ->
            mergeLibraries(r, 0, startTime, onResult)
        }
        val onLibraryError: (Int) -> Unit = { statusCode: Int ->
            onResult(handleSyncError(statusCode, "library"))
        }
        val app = client.application
        // Builds the GET address from BackendUrl.of, with the app name added as the app query
        // parameter.
        val libraryUrl = Uri.parse(com.solnelin.pianocompanionengine.BackendUrl.of("https://www.sync-api.example/api/v1/user/library")).buildUpon()
            .appendQueryParameter("app", app).build().toString()
        val libraryRequest = SyncGetRequest(
            libraryUrl,
            client,
            { r: LibrarySyncDto -> onLibraryLoaded(r) },
            { statusCode: Int -> onLibraryError(statusCode) },
            0
        )
        libraryRequest.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        // Queued without waiting, so the progression request below runs alongside it and either
        // chain may finish first.
        client.getRequestQueue().add(libraryRequest)
        trackEvent("library_sync_started", mapOf("trigger" to "manual", "type" to "progression"))
        val progressionStartTime = System.currentTimeMillis()
        val onProgressionsLoaded: (ProgressionSyncDto) -> Unit = { r: ProgressionSyncDto ->
            mergeProgressions(r, 0, progressionStartTime, onResult)
        }
        val onProgressionsError: (Int) -> Unit = { statusCode: Int ->
            onResult(handleSyncError(statusCode, "progression"))
        }
        val progressionsUrl = Uri.parse(com.solnelin.pianocompanionengine.BackendUrl.of("https://www.sync-api.example/api/v1/user/progressions")).buildUpon()
            .appendQueryParameter("app", app).build().toString()
        val progressionsRequest = SyncGetRequest(
            progressionsUrl,
            client,
            { r: ProgressionSyncDto -> onProgressionsLoaded(r) },
            { statusCode: Int -> onProgressionsError(statusCode) },
            1
        )
        progressionsRequest.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        client.getRequestQueue().add(progressionsRequest)
    }

    /**
     * Maps a failed status code to OFFLINE or ERROR and logs the reason. A code of -1 skips the
     * connectivity check and is always treated as offline.
     */
    private fun handleSyncError(statusCode: Int, type: String): ResultStatus {
        if (statusCode != -1) {
            // Without an active connection the failure counts as offline.
            var networkDown = false
            // If the connectivity check throws, networkDown stays false, so the failure is classed
            // as an error rather than offline.
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager.getActiveNetworkInfo()
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    networkDown = true
                }
            } catch (e: Exception) {
            }
            if (!networkDown) {
                // For example, 401 gives auth, 503 gives server-5xx and 409 gives http-409.
                val reason = if (statusCode == 401) "auth" else if (statusCode >= 500) "server-5xx" else "http-" + statusCode
                trackEvent("library_sync_failed", mapOf("type" to type, "reason" to reason))
                return ResultStatus.ERROR
            }
        }
        // Offline failures set the same library_sync_pending flag for both content types and
        // return OFFLINE.
        val prefs = context.getSharedPreferences("library_sync", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("library_sync_pending", true).apply()
        trackEvent("library_sync_failed", mapOf("type" to type, "reason" to "network"))
        return ResultStatus.OFFLINE
    }

    /**
     * Runs after a successful GET. It merges remote libraries into the local ones, saves the
     * result, then PUTs the merged set back.
     */
    private fun mergeLibraries(
        remote: LibrarySyncDto,
        attempt: Int,
        startTime: Long,
        onResult: (ResultStatus) -> Unit
    ) {
        val libs = UserLibraryStore.getLibraries(context)!!
        // ensureUid runs on every library before the lists are copied, so the copies passed to the
        // merge already carry whatever ids it sets.
        for (lib in libs.getLibraries()) {
            lib.ensureUid()
        }
        @Suppress("UNCHECKED_CAST")
        val local = libs.copyLibraryList() as List<Library>
        @Suppress("UNCHECKED_CAST")
        val localTombstones = libs.getTombstones() as List<Tombstone>
        // A reply without these arrays merges as if the server held no libraries and no deletions.
        val remoteLibs: List<Library> = remote.libraries?.toList() ?: emptyList()
        val remoteTombstones: List<Tombstone> = remote.deletedLibraryIds?.toList() ?: emptyList()
        // Libraries are merged with a LibraryChordMerger; progressions below are merged without
        // one.
        val merged = SyncMerger.merge(
            local, localTombstones, remoteLibs, remoteTombstones,
            LibraryChordMerger()
        )
        libs.setLibraries(merged.alive.toTypedArray())
        libs.setTombstones(merged.tombstones)
        libs.setLastSyncTime(System.currentTimeMillis())
        // Raised around the save so that requestSync calls made while saving are ignored. The
        // finally block clears it even if saving throws.
        syncing = true
        try {
            UserLibraryStore.saveLibraries(context)
        } finally {
            syncing = false
        }
        val payload = LibrarySyncDto()
        // The server's version is sent back unchanged, and a 409 reply to this PUT is routed to
        // onConflict.
        payload.version = remote.version
        payload.modifiedAt = System.currentTimeMillis()
        payload.libraries = merged.alive.toTypedArray()
        payload.deletedLibraryIds = merged.tombstones.toTypedArray()
        val onSuccess: (LibrarySyncDto) -> Unit = { _ ->
            libs.setLastSyncTime(System.currentTimeMillis())
            trackEvent(
                "library_sync_succeeded",
                mapOf(
                    "type" to "library",
                    "count_items" to merged.alive.size,
                    "count_deleted" to merged.tombstones.size
                )
            )
            onResult(ResultStatus.SUCCESS)
        }
        // A conflict goes through handleSyncError with 409. When online, the chain therefore ends
        // as ERROR with reason http-409, and nothing is retried here.
        val onConflict: () -> Unit = {
            onResult(handleSyncError(409, "library"))
        }
        val onError: (Int) -> Unit = { statusCode: Int ->
            onResult(handleSyncError(statusCode, "library"))
        }
        payload.app = client.application
        val request = SyncPutRequest(
            com.solnelin.pianocompanionengine.BackendUrl.of("https://www.sync-api.example/api/v1/user/library"),
            client,
            payload,
            { r: LibrarySyncDto -> onSuccess(r) },
            { statusCode: Int -> if (statusCode == 409) onConflict() else onError(statusCode) },
            1
        )
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        client.getRequestQueue().add(request)
    }

    private fun mergeProgressions(
        remote: ProgressionSyncDto,
        attempt: Int,
        startTime: Long,
        onResult: (ResultStatus) -> Unit
    ) {
        // Loads songs from the songsfile preferences only when no collection is in memory. The !!
        // below throws if loading still leaves none.
        if (SequencerStorage.songCollection == null) {
            val loadPrefs = context.getSharedPreferences("songsfile", Context.MODE_PRIVATE)
            SequencerStorage.loadSongs(loadPrefs.getString("data", null))
        }
        val songs: SongCollection = SequencerStorage.songCollection!!
        for (song in songs.getItems()) {
            song.ensureUid()
        }
        val local: List<Song> = songs.getItems().toList()
        val localTombstones: List<Tombstone> = songs.getDeletedSongIds()
        val remoteSongs: List<Song> = remote.songs?.toList() ?: emptyList()
        val remoteTombstones: List<Tombstone> = remote.deletedSongIds?.toList() ?: emptyList()
        val merged = SyncMerger.merge(local, localTombstones, remoteSongs, remoteTombstones)
        songs.setItems(merged.alive.toTypedArray())
        songs.setDeletedSongIds(merged.tombstones)
        songs.setLastPulledAt(System.currentTimeMillis())
        // Same save guard as in mergeLibraries.
        syncing = true
        try {
            SequencerStorage.saveSongs(context)
        } finally {
            syncing = false
        }
        val payload = ProgressionSyncDto()
        payload.version = remote.version
        payload.modifiedAt = System.currentTimeMillis()
        payload.songs = merged.alive.toTypedArray()
        payload.deletedSongIds = merged.tombstones.toTypedArray()
        val onSuccess: (ProgressionSyncDto) -> Unit = { _ ->
            trackEvent(
                "library_sync_succeeded",
                mapOf(
                    "type" to "progression",
                    "count_items" to merged.alive.size,
                    "count_deleted" to merged.tombstones.size
                )
            )
            onResult(ResultStatus.SUCCESS)
        }
        val onConflict: () -> Unit = {
            onResult(handleSyncError(409, "progression"))
        }
        val onError: (Int) -> Unit = { statusCode: Int ->
            onResult(handleSyncError(statusCode, "progression"))
        }
        payload.app = client.application
        val request = SyncPutRequest(
            com.solnelin.pianocompanionengine.BackendUrl.of("https://www.sync-api.example/api/v1/user/progressions"),
            client,
            payload,
            { r: ProgressionSyncDto -> onSuccess(r) },
            { statusCode: Int -> if (statusCode == 409) onConflict() else onError(statusCode) },
            2
        )
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        client.getRequestQueue().add(request)
    }

    /**
     * Sets state, then posts the change to each listener on its activity's UI thread.
     */
    private fun setState(newState: SyncState) {
        state = newState
        // Iterates a copy because runOnUiThread runs the callback at once when already on the UI
        // thread. A callback that adds or removes listeners would otherwise change the list during
        // the loop.
        val callbacks: MutableList<Listener> = ArrayList<Listener>(listeners)
        for (l in callbacks) {
            val activity = l as UserLibraryActivity
            activity.runOnUiThread(Runnable { l.onLibrarySyncStateChanged() })
        }
    }

    /** A screen that shows the sync state; it is told when the state changes. */
    interface Listener {
        fun onLibrarySyncStateChanged()
    }

    companion object {
        /**
         * Same as trackEvent.
         */
        fun track(event: String, props: Map<String, Any?>) {
            trackEvent(event, props)
        }

        /**
         * Sends the event to both sinks, each in its own try. A failure in one neither stops the
         * other nor reaches the caller.
         */
        fun trackEvent(eventName: String, properties: Map<String, Any?>) {
            try {
                NexusClient.track(eventName, properties)
            } catch (e: Exception) {
            }
            try {
                Analytics.getInstance().logEvent(eventName, properties)
            } catch (e: Exception) {
            }
        }
    }
}
