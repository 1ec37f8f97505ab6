package com.taldavia.nexus

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * @param maxSize Maximum number of events retained. When the limit is exceeded the oldest
 *   event is evicted so that newly collected data always takes priority.
 */
class EventQueue(
    context: Context,
    private val maxSize: Int
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("nexus_event_queue", Context.MODE_PRIVATE)

    private val gson = Gson()
    private val lock = Any()

    /**
     * Loaded once at construction. After that, the in-memory list is the source and prefs only
     * mirror it.
     */
    private var queue: MutableList<QueuedEvent> = loadQueue()

    private fun loadQueue(): MutableList<QueuedEvent> {
        val json = prefs.getString(KEY_QUEUE, null) ?: return mutableListOf()
        return try {
            val type = object : TypeToken<MutableList<QueuedEvent>>() {}.type
            gson.fromJson<MutableList<QueuedEvent>>(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * With maxSize zero or below, every added event is trimmed away at once.
     */
    private fun trimToCapacity() {
        // Oldest-first eviction: if we are over capacity, drop from the front
        // so that the most recent events (newest data) are preserved.
        while (queue.size > maxSize) {
            queue.removeAt(0)
        }
    }

    fun persist() {
        // apply() writes to disk in the background, and the in-memory list is already current.
        prefs.edit().putString(KEY_QUEUE, gson.toJson(queue)).apply()
    }

    /** Enqueue a newly tracked event (retryCount = 0). */
    fun enqueue(event: TrackPayload) {
        synchronized(lock) {
            queue.add(QueuedEvent(payload = event, retryCount = 0))
            trimToCapacity()
            persist()
        }
    }

    /**
     * Atomically copy up to [count] events from the front of the queue **without** removing
     * them.
     */
    fun dequeueBatch(count: Int): List<QueuedEvent> {
        synchronized(lock) {
            // A negative count passes through unchanged, and take throws for it.
            val take = count.coerceAtMost(queue.size)
            // This is a copy, so the caller can iterate while other threads change the queue.
            return ArrayList(queue.take(take))
        }
    }

    /** Remove a batch of events. */
    fun removeBatch(events: List<QueuedEvent>) {
        synchronized(lock) {
            // Matching is by data-class equality, so any queued event equal to one in the batch is
            // removed, duplicates included.
            queue.removeAll(events.toSet())
            persist()
        }
    }

    /**
     * Requeue a single event with an incremented [QueuedEvent.retryCount].
     * The event is appended at the end.
     */
    fun requeue(event: QueuedEvent) {
        synchronized(lock) {
            // Appended at the back, a retried event goes after older ones and is evicted last.
            queue.add(event.copy(retryCount = event.retryCount + 1))
            trimToCapacity()
            persist()
        }
    }

    /** Remove all events without sending. */
    fun clear() {
        synchronized(lock) {
            queue.clear()
            persist()
        }
    }

    fun getSize(): Int {
        synchronized(lock) {
            return queue.size
        }
    }

    companion object {
        private const val KEY_QUEUE = "event_queue"
    }
}
