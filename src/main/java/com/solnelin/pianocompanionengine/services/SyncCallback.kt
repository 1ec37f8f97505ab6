/*
 * Forwards a sync response to LibrarySync. Kind 0 casts it to a library DTO and merges libraries,
 * and any other kind merges progressions; both pass 0, the stored since value and the dispatch
 * callback.
 */
package com.solnelin.pianocompanionengine.services

import app.callbacks.DispatchLambda
import com.solnelin.pianocompanionengine.dto.LibrarySyncDto
import com.solnelin.pianocompanionengine.dto.ProgressionSyncDto

class SyncCallback(val service: LibrarySync, val since: Long, val callback: DispatchLambda, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> LibrarySync.mergeLibraries(service, value as LibrarySyncDto, 0, since, callback)
            else -> LibrarySync.mergeProgressions(service, value as ProgressionSyncDto, 0, since, callback)
        }
    }
}
