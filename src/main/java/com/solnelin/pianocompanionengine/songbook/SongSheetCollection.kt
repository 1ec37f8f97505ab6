/*
 * Holds every song sheet together with tombstones for deleted ones and sync counters. Lookups scan
 * the items linearly, and normalize() repairs both lists before normalizing each sheet.
 */
package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.sync.Tombstone

/** Root container of all song sheets. */
class SongSheetCollection {
    var items: ArrayList<SongSheet> = ArrayList()

    /** Tombstones for deleted sheets. */
    var deletedSheetIds: ArrayList<Tombstone> = ArrayList()
    var version: Long = 0
    var lastPulledAt: Long = 0

    fun findById(id: Int): SongSheet? = items.firstOrNull { it.id == id }

    fun findByUid(uid: String?): SongSheet? {
        // A null uid matches nothing, even sheets whose own uid is null.
        if (uid == null) return null
        return items.firstOrNull { it.uid == uid }
    }

    /**
     * Returns 0 when there are no items; for ids 3 and 7 it returns 7.
     */
    fun maxId(): Int = items.asSequence().map { it.id }.maxOrNull() ?: 0

    @Suppress("SENSELESS_COMPARISON")
    fun normalize() {
        if (items == null) items = ArrayList()
        items.removeAll { it == null }
        if (deletedSheetIds == null) deletedSheetIds = ArrayList()
        items.forEach { it.normalize() }
    }
}
