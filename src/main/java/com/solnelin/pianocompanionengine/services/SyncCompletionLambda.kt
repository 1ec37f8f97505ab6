/*
 * Completion callback for a library sync: given the server's timestamp, it records the sync time,
 * saves libraries while flagging the sync object as syncing, logs a success analytics event and
 * reports SUCCESS.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.sync.SyncMerger
import com.solnelin.pianocompanionengine.userlibrary.LibraryCollection

import listeners.SyncCallback
import storage.saveLibraries

class SyncCompletionLambda(
    private val collection: LibraryCollection,
    private val analytics: LibrarySync,
    private val startTime: Long,
    private val mergeResult: SyncMerger.MergeResult,
    private val syncCallback: SyncCallback
) : Function1<Long, Unit> {
    override fun invoke(serverNow: Long) {
        collection.setServerSyncTime(serverNow)
        analytics.syncing = true
        // The finally clears the syncing flag even if saving throws; the exception then
        // propagates, and no success event is tracked or reported.
        try {
            saveLibraries(analytics.context)
        } finally {
            analytics.syncing = false
        }
        // durationMs is wall time since startTime, e.g. 1000 and now 3500 give 2500.
        val eventMetadata: MutableMap<String, Any?> =
            mutableMapOf(
                Pair("type", "library"),
                Pair("durationMs", System.currentTimeMillis() - startTime),
                Pair("libCount", mergeResult.getAlive().size),
                Pair("pulledChanges", true),
                Pair("pushedChanges", true)
            )
        analytics.trackAnalytics(
            "library_sync_success",
            eventMetadata
        )
        syncCallback.invoke(ResultStatus.SUCCESS)
    }
}
