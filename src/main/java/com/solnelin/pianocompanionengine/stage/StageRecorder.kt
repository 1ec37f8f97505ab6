package com.solnelin.pianocompanionengine.stage

class StageRecorder(
    /** Longest take in milliseconds; a later stop is cut to this length. */
    private val minimumElapsedMs: Long = Long.MAX_VALUE,
    /** Time origin of the input history, as a System.nanoTime() value. */
    private val originNanos: Long = System.nanoTime(),
) {

    companion object {
        /** How much input history is kept, in seconds. */
        private const val PRUNE_SECONDS = 8
    }

    /**
     * Input history, timed in ms from originNanos; recordedEvents holds the take, timed from
     * startOffset.
     */
    private val events = ArrayList<EventFactory>()
    private val recordedEvents = ArrayList<EventFactory>()
    /**
     * Note numbers of keys currently held down.
     */
    private val activeControllers = HashSet<Int>()
    /**
     * The recorder's own record of the sustain pedal, independent on whether a
     * take is running or not. It is re-played at the start of a recording so that
     * a recording started while the pedal is down starts with the pedal down.
     */
    private var sustainValue = 0
    private var recording = false
    /** When the recording began, as a System.nanoTime() value. */
    private var startOffset = 0L
    private val lock = Any()

    /**
     * Starts a new recording at [startNanos]. Notes that were
     * already sounding become the take's beginning.
     */
    fun startRecording(startNanos: Long) {
        synchronized(lock) {
            recordedEvents.clear()
            startOffset = startNanos
            recording = true
            // Held keys start the take at time 0 with velocity 80, since their real velocity is
            // not kept.
            activeControllers.forEach { note -> recordedEvents += EventFactory.noteOn(0, note, 80) }
            if (sustainValue > 0) {
                recordedEvents += EventFactory.control(0, 64, sustainValue)
            }
        }
    }

    fun recordNoteOn(eventTime: Long, note: Int, velocity: Int) {
        synchronized(lock) {
            // The history and the held keys are updated whether or not a take is recording.
            activeControllers += note
            addEvent(EventFactory.noteOn(eventTime.toOriginMs, note, velocity))
            if (recording) {
                recordedEvents += EventFactory.noteOn(eventTime.elapsedMs, note, velocity)
            }
        }
    }

    fun recordNoteOff(eventTime: Long, note: Int) {
        synchronized(lock) {
            activeControllers -= note
            addEvent(EventFactory.noteOff(eventTime.toOriginMs, note))
            if (recording) {
                recordedEvents += EventFactory.noteOff(eventTime.elapsedMs, note)
            }
        }
    }

    /**
     * Records a controller change; controller 64 also updates the tracked
     * sustain value.
     */
    fun recordControl(eventTime: Long, controller: Int, value: Int) {
        synchronized(lock) {
            if (controller == 64) {
                // Values of 64 and up count as down; lower values are stored as 0, e.g. 100 stays
                // 100 and 30 becomes 0.
                sustainValue = if (value >= 64) value else 0
            }
            addEvent(EventFactory.control(eventTime.toOriginMs, controller, value))
            if (recording) {
                recordedEvents += EventFactory.control(eventTime.elapsedMs, controller, value)
            }
        }
    }

    /**
     * Returns the recent input history, pruned to the last [PRUNE_SECONDS] seconds.
     */
    fun snapshot(now: Long): List<EventFactory> = synchronized(lock) {
        // The history is pruned on every snapshot.
        prune(now.toOriginMs - PRUNE_SECONDS * 1000L)
        events.toList()
    }

    val isRecording: Boolean
        get() = synchronized(lock) { recording }

    fun positionMs(now: Long): Long = synchronized(lock) {
        if (recording) now.elapsedMs else 0L
    }

    /**
     * True once [minimumElapsedMs] has passed since the recording started.
     */
    fun hasReachedMinimum(now: Long): Boolean = synchronized(lock) {
        recording && now.elapsedMs >= minimumElapsedMs
    }

    fun stopRecording(now: Long): NoteSequence? = synchronized(lock) {
        // Returns null when no recording is running.
        if (!recording) return@synchronized null
        recording = false
        // The take ends at the stop time, capped at minimumElapsedMs: stopping at 12000 ms with a
        // limit of 10000 ends it at 10000.
        val end = now.elapsedMs.coerceAtMost(minimumElapsedMs)
        // Keys still held and a held sustain pedal are closed at the end, so no note or pedal is
        // left on.
        val stopped = NoteSequence(recordedEvents.toList()).truncateAt(end).sortedEvents +
            activeControllers.map { note -> EventFactory.noteOff(end, note) } +
            // Release a held sustain pedal at the end of the take.
            if (sustainValue > 0) listOf(EventFactory.control(end, 64, 0)) else emptyList()
        val noteSequence = NoteSequence(stopped)
        recordedEvents.clear()
        // An empty take gives null.
        noteSequence.takeIf { !it.isEmpty() }
    }

    /**
     * Times before the origin become 0; division truncates, so 1999999 ns is 1 ms.
     */
    val Long.toOriginMs: Long
        get() = maxOf(0L, (this - originNanos) / 1_000_000)

    private val Long.elapsedMs: Long
        get() = maxOf(0L, (this - startOffset) / 1_000_000)

    private fun addEvent(event: EventFactory) {
        events += event
        // Past 4096 events the history is pruned here as well, relative to the newest event's
        // time.
        if (events.size > 4096) {
            prune(event.time - PRUNE_SECONDS * 1000L)
        }
    }

    private fun prune(minOriginMs: Long) {
        if (events.isEmpty() || events.first().time >= minOriginMs) return
        // Events are kept unless marked below. A note-on still open at the end of the scan, or a
        // note-off with no open note-on, stays.
        val keep = BooleanArray(events.size) { true }
        // Each note-off pairs with the most recent open note-on of the same key.
        val open = HashMap<Int, ArrayDeque<Int>>()
        // Last sustain value among the dropped controller events.
        var preSustain = -1
        for (index in events.indices) {
            val event = events[index]
            when (event.type) {
                EventFactory.EventType.NOTE_ON -> if (event.value > 0) {
                    open.getOrPut(event.number) { ArrayDeque() }.addLast(index)
                } else {
                    // Velocity 0 is a note-off: the same pairing rule applies.
                    val noteOn = open[event.number]?.removeLastOrNull()
                    // A pair is dropped only when its note-off is before the cut, so notes still
                    // sounding at the cut remain.
                    if (noteOn != null && event.time < minOriginMs) {
                        keep[noteOn] = false
                        keep[index] = false
                    }
                }
                EventFactory.EventType.NOTE_OFF -> {
                    val noteOn = open[event.number]?.removeLastOrNull()
                    if (noteOn != null && event.time < minOriginMs) {
                        keep[noteOn] = false
                        keep[index] = false
                    }
                }
                EventFactory.EventType.CONTROL -> if (event.time < minOriginMs) {
                    keep[index] = false
                    if (event.number == 64) preSustain = event.value
                }
            }
        }
        val carried = buildList {
            events.indices.forEach { if (keep[it]) add(events[it]) }
            // A sustain pedal still held at the cut is kept as one event at the cut.
            if (preSustain >= 64) add(0, EventFactory.control(minOriginMs, 64, preSustain))
        }
        events.clear()
        events += carried
    }
}
