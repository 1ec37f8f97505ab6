/*
 * Works with the snapshot state held in GlobalSnapshotManager. runInSnapshot makes a temporary
 * snapshot current, runs a block, then restores the previous snapshot and disposes the temporary
 * one. registerObserver and notifyPendingChanges touch the manager's shared collections under
 * GlobalSnapshotManager.lock.
 */
package app.core

import androidx.compose.ui.platform.a_2
import com.google.android.play.core.integrity.c_2
import state.GlobalSnapshotManager
import state.MutableStateSnapshot
import state.ObserverSnapshot
import state.PendingChangesCallback
import state.StateSnapshot

/** Helpers for snapshot state work. */
object SnapshotHelper {
    fun runInSnapshot(readObserver: ((Any) -> Unit)?, block: () -> Unit) {
        // With no read observer there is nothing to record, so the block runs in whichever
        // snapshot is current.
        if (readObserver == null) {
            block()
            return
        }
        val parent = GlobalSnapshotManager.currentSnapshot.get()
        // A parent that is not mutable gets a nested snapshot carrying the observer. Otherwise an
        // ObserverSnapshot wraps the mutable parent, or null when there is no parent.
        val snapshot = if (parent != null && parent !is MutableStateSnapshot) {
            parent.takeNestedSnapshot(readObserver)
        } else {
            ObserverSnapshot(parent as? MutableStateSnapshot, readObserver, null, true, false)
        }
        try {
            val previous = snapshot.makeCurrent()
            try {
                block()
            } finally {
                // Restoring and disposing sit in separate finally blocks, so the previous snapshot
                // becomes current again and the temporary one is disposed even when block throws.
                StateSnapshot.restoreCurrent(previous)
            }
        } finally {
            snapshot.dispose()
        }
    }

    /** Registers an apply observer for snapshot change notifications. */
    fun registerObserver(observer: a_2): c_2 {
        GlobalSnapshotManager.advanceGlobalSnapshot(GlobalSnapshotManager.emptyObserver)
        synchronized(GlobalSnapshotManager.lock) {
            GlobalSnapshotManager.applyObservers.add(observer)
        }
        return c_2(observer, 6)
    }

    /** Advances the global snapshot when it holds pending changes. */
    fun notifyPendingChanges() {
        val pending: Boolean
        synchronized(GlobalSnapshotManager.lock) {
            val modified = GlobalSnapshotManager.globalSnapshot.get().modified
            // pending is true only for a non-null, non-empty modified set. The advance itself runs
            // outside the lock.
            pending = modified != null && modified.isNotEmpty()
        }
        if (pending) {
            GlobalSnapshotManager.advanceGlobalSnapshot(PendingChangesCallback.INSTANCE)
        }
    }
}
