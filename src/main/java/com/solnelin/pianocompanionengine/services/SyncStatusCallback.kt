/*
 * Converts a numeric sync status code into a result through LibrarySync.handleSyncError and passes
 * it to the callback; modes 0 and 2 report the failure as library, and all other modes as
 * progression.
 */
package com.solnelin.pianocompanionengine.services

import callbacks.SyncCallback

internal class SyncStatusCallback(
    private val callback: SyncCallback,
    private val service: LibrarySync,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val statusCode = (p1 as Number).toInt()
        val kind = when (mode) {
            0, 2 -> "library"
            else -> "progression"
        }
        callback.invoke(LibrarySync.handleSyncError(service, statusCode, kind))
    }
}
