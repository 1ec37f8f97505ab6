package com.solnelin.pianocompanionengine

/**
 * Runs [work] in the background, one run at a time, while queuing startup continuations.
 *
 * When data is already ready, callbacks are posted to the main thread rather than
 * executed synchronously.
 */
class DeferredStartupLoader(
    private val isReady: () -> Boolean,
    private val work: () -> Unit,
    private val runInBackground: (Runnable) -> Unit,
    private val postToMain: (Runnable) -> Unit,
) {
    private val lock = Any()
    private val pendingCallbacks = ArrayList<() -> Unit>()
    private var loaded = false

    fun whenLoaded(onLoaded: () -> Unit) {
        synchronized(lock) {
            // The ready check and the enqueue share one lock, so a caller arriving while a run is
            // in flight always queues behind it instead of posting early; only the caller that
            // flips loaded to true starts a background run.
            if (loaded || !isReady()) {
                pendingCallbacks.add(onLoaded)
                if (loaded) return
                loaded = true
            } else {
                postToMain(Runnable { onLoaded() })
                return
            }
        }

        runInBackground(Runnable {
            val failure = try {
                work()
                null
            } catch (t: Throwable) {
                t
            }
            // The result is handed back on the main thread, so completeLoad and every queued
            // callback run there.
            postToMain(Runnable { completeLoad(failure) })
        })
    }

    private fun completeLoad(failure: Throwable?) {
        val callbacks = synchronized(lock) {
            // Clearing loaded before the callbacks run lets a later whenLoaded start a fresh run
            // if isReady is still false.
            loaded = false
            ArrayList(pendingCallbacks).also { pendingCallbacks.clear() }
        }
        // On failure the queued callbacks are dropped, not run, and the exception is rethrown on
        // the main thread.
        if (failure != null) throw RuntimeException("start-up load failed", failure)
        callbacks.forEach { it.invoke() }
    }
}
