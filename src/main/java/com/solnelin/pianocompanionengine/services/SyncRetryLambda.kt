/*
 * Handles a server conflict reply for one sync attempt: mode 0 treats the server state as a
 * LibrarySyncDto, and any other mode treats it as a ProgressionSyncDto. Below three attempts it
 * logs a conflict event and merges again through LibrarySync with the counter raised by one. From
 * the third attempt on it logs a failure event carrying the attempt number and reports
 * ResultStatus.ERROR.
 */
package com.solnelin.pianocompanionengine.services

import callbacks.SyncCallback
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto

internal class SyncRetryLambda(
    private val attempt: Int,
    private val service: LibrarySync,
    private val startedAt: Long,
    private val callback: SyncCallback,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(serverState: Any?) {
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if the mode and the payload type disagree.
                val serverDto = serverState as LibrarySyncDto
                // For example, attempt 2 retries as attempt 3, and a conflict on attempt 3 gives
                // up.
                if (attempt < 3) {
                    LibrarySync.trackAnalytics(
                        "library_sync_conflict",
                        mapOf("type" to "library", "resolution" to "lww")
                    )
                    LibrarySync.mergeLibraries(service, serverDto, attempt + 1, startedAt, callback)
                } else {
                    LibrarySync.trackAnalytics("library_sync_failed", mapOf("type" to "library", "reason" to "412-exhausted", "attempt" to attempt))
                    callback.invoke(ResultStatus.ERROR)
                }
            }
            else -> {
                val serverDto = serverState as ProgressionSyncDto
                if (attempt < 3) {
                    LibrarySync.trackAnalytics(
                        "library_sync_conflict",
                        mapOf("type" to "progression", "resolution" to "lww")
                    )
                    LibrarySync.mergeProgressions(service, serverDto, attempt + 1, startedAt, callback)
                } else {
                    LibrarySync.trackAnalytics("library_sync_failed", mapOf("type" to "progression", "reason" to "412-exhausted", "attempt" to attempt))
                    callback.invoke(ResultStatus.ERROR)
                }
            }
        }
    }
}
