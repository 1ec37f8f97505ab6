package com.solnelin.pianocompanionengine.sync

/**
 * Last-writer-wins merge for [Syncable] items (local vs remote) and their tombstones.
 *
 * Tombstones (uid → deletedAt) are collected from both tombstone lists and from items that
 * carry a [Syncable.deletedAt]; per uid the highest deletedAt is kept.
 *
 * Resolution per uid among live items (uid set, not deleted):
 *  1. a uid that has a tombstone is dropped;
 *  2. if only one side has it, that side's item is taken;
 *  3. if both sides have it, the higher [Syncable.modifiedAt] wins (ties go to local);
 *     [onTie], if provided, receives (winner, local, remote) and its result is used instead.
 */
internal object SyncMerger {

    data class MergeResult<T : Syncable>(val alive: List<T>, val tombstones: List<Tombstone>)

    @JvmStatic
    fun <T : Syncable> merge(
        localAlive: List<T>,
        localTombs: List<Tombstone>,
        remoteAlive: List<T>,
        remoteTombs: List<Tombstone>,
        onTie: ((latest: T, local: T, remote: T) -> T)? = null,
    ): MergeResult<T> {
        val tombstones = HashMap<String, Long>()
        (localTombs + remoteTombs).forEach { t ->
            val id = t.id ?: return@forEach
            val known = tombstones[id]
            if (known == null || t.deletedAt > known) tombstones[id] = t.deletedAt
        }
        (localAlive + remoteAlive).forEach { e ->
            val del = e.deletedAt ?: return@forEach
            val uid = e.uid ?: return@forEach
            val known = tombstones[uid]
            if (known == null || del > known) tombstones[uid] = del
        }

        /**
         * associateBy keeps the last item when one side holds the same uid twice.
         */
        val localMap = localAlive.filter { it.uid != null && it.deletedAt == null }.associateBy { it.uid!! }
        val remoteMap = remoteAlive.filter { it.uid != null && it.deletedAt == null }.associateBy { it.uid!! }

        val alive = (localMap.keys union remoteMap.keys).mapNotNull { uid ->
            if (tombstones.containsKey(uid)) return@mapNotNull null
            val l = localMap[uid]
            val r = remoteMap[uid]
            when {
                l != null && r != null -> {
                    // Strict comparison: equal modifiedAt keeps the local item, so ties go to
                    // local.
                    val winner = if (r.modifiedAt > l.modifiedAt) r else l
                    // onTie runs for every uid present on both sides, not only for equal
                    // timestamps, and its result replaces the winner.
                    if (onTie != null) onTie(winner, l, r) else winner
                }
                l != null -> l
                else -> r!!
            }
        }
        return MergeResult(alive, tombstones.map { Tombstone(it.key, it.value) })
    }
}
