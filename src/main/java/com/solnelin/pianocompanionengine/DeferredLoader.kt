package com.solnelin.pianocompanionengine

import androidx.activity.DeferredWork
import app.tasks.TaskRunnable

/**
 * Defers callbacks until [isReady] reports the data as loaded. Callers don't block: when
 * ready, the callback is posted to the main thread; otherwise it is queued and the first
 * queued call starts the background load through [runInBackground].
 */
class DeferredLoader(
    private val isReady: ProviderFunction,
    private val work: DeferredWork,
    private val runInBackground: StartupCallback,
    private val postToMain: CallbackAdapter
) {
    private val lock = Any()
    private var started = false
    private val waiters = ArrayList<PurchaseCheckAction>()

    /**
     * Runs [onLoaded] once the work is (or is already) done. Safe to call from any thread.
     */
    fun whenLoaded(onLoaded: PurchaseCheckAction) {
        synchronized(lock) {
            // Readiness is checked only before any load starts; after that, callers always queue.
            if (!started && isReady.invoke() as Boolean) {
                // Posted rather than run inline, so onLoaded always runs on the main thread.
                postToMain.invoke(TaskRunnable(onLoaded, 19))
                return
            }
            waiters.add(onLoaded)
            // Only the first queued caller starts the background load.
            if (started) return
            started = true
        }
        // Started outside the lock so other callers are not held while it is handed off.
        runInBackground.invoke(TaskRunnable(this, 20))
    }
}
