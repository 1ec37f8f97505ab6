package com.solnelin.pianocompanionengine.services

import callbacks.SyncCallback
import com.solnelin.pianocompanionengine.sync.SyncMerger
import app.core.SequencerStorage

/**
 * Stores the new song collection version, saves the songs, logs the sync and reports success.
 */
internal class ProgressionSyncSuccessCallback(
    private val service: LibrarySync,
    private val startedAt: Long,
    private val result: SyncMerger.MergeResult<*>,
    private val callback: SyncCallback
) : (Any?) -> Unit {
    override fun invoke(newVersion: Any?) {
        // The version must arrive as a Number and is stored before the songs are saved.
        val version = (newVersion as Number).toLong()
        SequencerStorage.songCollection.setVersion(version)
        // Mark as syncing while the songs are saved
        service.syncing = true
        try {
            SequencerStorage.saveSongs(service.context)
        } finally {
            service.syncing = false
        }
        LibrarySync.trackAnalytics("library_sync_success", mapOf("type" to "progression", "durationMs" to (System.currentTimeMillis() - startedAt), "songCount" to result.alive.size, "pulledChanges" to true, "pushedChanges" to true))
        callback.invoke(ResultStatus.SUCCESS)
    }
}
