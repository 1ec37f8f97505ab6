/*
 * Holds queued entries, each a runnable with an optional callback and key, plus a running flag.
 * Enqueue sets the flag and reports whether this call started it. Drain, flush and clear all reset
 * the flag and empty the queue; drain and flush first take a snapshot so they can invoke callbacks
 * or runnables.
 */
package com.solnelin.pianocompanionengine.services

/**
 * Simple queue of pending runnables and their callbacks.
 */
class CallbackQueue() {
    private val queue = ArrayList<Entry>()
    private var running = false

    class Entry(val runnable: Runnable, val callback: ((Any?) -> Unit)?, val key: Any?)


    /**
     * Returns true only when the queue was not running, and marks it running. Later calls still
     * queue their entry but return false until clear, drain or flush resets the flag.
     */
    fun enqueue(runnable: Runnable, key: Any?, callback: ((Any?) -> Unit)?): Boolean {
        queue.add(Entry(runnable, callback, key))
        if (running) {
            return false
        } else {
            running = true
        }
        return true
    }

    fun clear() {
        running = false
        queue.clear()
    }

    fun drain(value: Any?, skipKey: Any?) {
        running = false
        // Work runs over a copy and the queue is emptied first, so anything enqueued by a callback
        // goes into the new queue.
        val snapshot = ArrayList(queue)
        queue.clear()
        for (entry in snapshot) {
            // A null skipKey skips nothing. Otherwise every entry whose key equals skipKey is
            // dropped without its callback.
            if (skipKey != null && entry.key == skipKey) {
                continue
            }
            entry.callback?.invoke(value)
        }
    }

    fun flush(runRunnables: Boolean, value: Any?, runCallbacks: Boolean) {
        running = false
        val snapshot = ArrayList(queue)
        queue.clear()
        for (entry in snapshot) {
            // When runRunnables is true, callbacks are never invoked. They run only when runnables
            // are not run and runCallbacks is set.
            if (runRunnables) {
                entry.runnable.run()
            } else if (runCallbacks) {
                entry.callback?.invoke(value)
            }
        }
    }

    fun size(): Int = queue.size

    fun isRunning(): Boolean = running
}
