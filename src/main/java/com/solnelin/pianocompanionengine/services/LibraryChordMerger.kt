/*
 * Three-way merge of a library's chords: the live chords and deleted-chord ids from mine and
 * server go to SyncMerger.merge. Its alive and tombstones results are written into base, which is
 * changed in place and returned; base's own chords are never read.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.sync.SyncMerger
import com.solnelin.pianocompanionengine.userlibrary.Library

internal class LibraryChordMerger : (Library, Library, Library) -> Library {
  override fun invoke(base: Library, mine: Library, server: Library): Library {
    // A null chord array is treated as an empty list.
    val mineAlive = mine.getChords()?.toList().orEmpty()
    val mineTombstones = mine.getDeletedChordIds()
    val serverAlive = server.getChords()?.toList().orEmpty()
    val serverTombstones = server.getDeletedChordIds()
    val result = SyncMerger.merge(
            mineAlive, mineTombstones,
            serverAlive, serverTombstones
        )
    base.setChords(result.alive.toTypedArray())
    base.setDeletedChordIds(result.tombstones)
    return base
  }
}
