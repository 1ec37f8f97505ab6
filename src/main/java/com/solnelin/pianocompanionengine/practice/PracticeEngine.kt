package com.solnelin.pianocompanionengine.practice

import app.midi.HandSelection
import app.midi.PracticeNote
import app.midi.PracticeSong

class PracticeEngine(
    val song: PracticeSong,
    val hands: HandSelection = HandSelection.BOTH,
    private var speed: Float = 1.0f,
    private val leadMs: Long = 2000L
) {

    data class Mistake(
        val stepIndex: Int,
        val timeMs: Long,
        val played: Int,
        val expected: List<Int>
    )

    /**
     * Summary of one practice attempt. [elapsedMs] sums every advanced tick,
     * including time spent waiting on a group.
     */
    data class Result(
        val notesTotal: Int,
        val notesFirstTry: Int,
        val wrongKeys: Int,
        val elapsedMs: Long
    )

    /**
     * An A–B loop: practice restarts [leadMs] before [startMs] and wraps once
     * [endMs] is reached.
     */
    data class LoopRange(
        val startMs: Long,
        val endMs: Long,
        val leadMs: Long
    ) {
        override fun toString() = "Loop(startMs=$startMs, endMs=$endMs, leadMs=$leadMs)"
    }

    /** Outcome of one completed pass through an A–B loop. */
    data class LoopPass(
        val number: Int,
        val clean: Boolean,
        val wrongKeys: Int,
        val speed: Float
    ) {
        override fun toString() =
            "LoopPass(number=$number, clean=$clean, wrongKeys=$wrongKeys, speed=$speed)"
    }
    interface PracticeListener {
        fun onNoteActivated(note: PracticeNote) {}
        fun onNoteDeactivated(note: PracticeNote) {}
        fun onNoteRemoved(note: PracticeNote) {}
        fun onKeyHit(key: Int) {}
        fun onWrongKey(key: Int) {}
        fun onFinished(result: Result)
        /** An A–B loop pass just wrapped. */
        fun onPassEnded(pass: LoopPass) {}
    }

    class NoteGroup(val startMs: Long, val notes: List<PracticeNote>) {
        val expectedKeys: Set<Int> = notes.map { it.pitch }.toSet()
        val playedKeys = HashSet<Int>()
        var completedAtMs: Long = 0L
        var mistakeCount: Int = 0
        var clean: Boolean = false
        var mistaken: Boolean = false
        val isComplete get() = playedKeys.containsAll(expectedKeys)
        fun isKeyPlayed(key: Int) = playedKeys.contains(key)
        val allKeys get() = expectedKeys + playedKeys
    }

    private val autoPlayedNotes = song.notes.filter { !hands.includes(it.hand) }

    val groups: List<NoteGroup> = run {
        val userNotes = song.notes.filter { hands.includes(it.hand) }
        val groups = mutableListOf<NoteGroup>()
        var current = mutableListOf<PracticeNote>()
        for (n in userNotes) {
            // Notes whose start lies within 40 ms of the group's first note form one chord; the
            // gap is measured from the first note, not the previous one, so a 0/30/60 ms run
            // splits into {0,30} and {60}. This assumes userNotes is ordered by startMs.
            if (current.isEmpty() || n.startMs - current[0].startMs <= 40) {
                current.add(n)
            } else {
                groups.add(NoteGroup(current[0].startMs, current))
                current = mutableListOf(n)
            }
        }
        if (current.isNotEmpty()) groups.add(NoteGroup(current[0].startMs, current))
        groups
    }

    val mistakeLog get() = mistakes
    val totalPlayedMs get() = playedMs
    val currentGroup: NoteGroup? get() = groups.getOrNull(groupIndex)
    val progress: Float get() = if (groups.isEmpty()) 1f else groupIndex.toFloat() / groups.size
    /** True once the current group is waiting on the player and time has reached it. */
    val isAtGroupEnd get() =
        currentGroup?.let { !it.isComplete && positionMs >= it.startMs } ?: false

    var groupIndex = 0
        private set
    private var elapsedMs = 0L
    private var mistakeCount = 0
    private val mistakes = ArrayList<Mistake>()
    private var listener: PracticeListener? = null
    /** Notes of the groups completed so far or marked as played by a seek. */
    val groupNotes = HashSet<PracticeNote>()
    private var nextNoteIndex = 0
    private var finished = false
    private val soundingNotes = mutableListOf<PracticeNote>()
    private val pendingNotes = mutableListOf<PracticeNote>()

    /** Song time actually advanced, summed over all ticks. */
    private var playedMs = 0.0

    /** Song time: negative while the lead-in counts down, then advancing at [speed]. */
    var positionMs = -leadMs.toDouble()
        private set

    val result: Result
        get() = Result(
            notesTotal = countNotes(),
            notesFirstTry = groups.filter { it.clean }.sumOf { it.notes.size },
            wrongKeys = mistakeCount,
            elapsedMs = elapsedMs
        )

    /** Total note count across all groups. */
    fun countNotes(): Int = groups.sumOf { it.notes.size }

    /*
     * Fluid practice: song time runs up to the current group and waits there
     * until the group is played whole.
     */

    private var loop: LoopRange? = null
    /**
     * Loops snap back to the first group inside the range and stop advancing
     * at the first one that starts at or after its end.
     */
    private var loopStartGroup = 0
    private var loopEndGroup = 0
    private var passNumber = 0
    private var wrongKeysInPass = 0
    private var cleanPass = true

    fun setListener(l: PracticeListener?) { listener = l }

    /** The A–B loop in force, or null. */
    val phraseLoop: LoopRange? get() = loop

    fun setSpeed(newSpeed: Float) { speed = newSpeed }

    /**
     * Advances song time by [deltaMs] scaled by [speed]. Time stops at the
     * current group until it is played whole; the session finishes once every
     * group is done and the end of the song is reached.
     */
    fun advanceTime(deltaMs: Long) {
        if (finished) return
        elapsedMs += deltaMs
        val group = currentGroup
        val before = positionMs
        val advanced = positionMs + (deltaMs * speed)
        // At a group still waiting on the player, the song stops at the group's start.
        positionMs = if (group != null && !group.isComplete && !isBeyondLoopEnd(groupIndex))
            minOf(advanced, group.startMs.toDouble())
        else advanced
        if (group != null && !group.isComplete && !isBeyondLoopEnd(groupIndex) && positionMs >= group.startMs) {
            // Counts real (unscaled) ticks spent waiting at the group, not song time.
            group.completedAtMs += deltaMs
        }
        // Only forward song movement counts; while held at a group the position does not change
        // and nothing is added.
        playedMs += maxOf(0.0, positionMs - before)
        val l = loop
        // Wrapping needs both the loop end time and every in-range group done; reaching endMs with
        // groups still pending does not wrap.
        if (l != null && positionMs >= l.endMs && groupIndex >= loopEndGroup) {
            startLoopPass(l)
            // The return skips advanceNotes, so autoplay notes at or after the wrap point never
            // sound on this tick.
            return
        }
        advanceNotes()
        // Finishing needs no current group and no loop; while a loop is set the session never
        // finishes.
        if (group == null && l == null && positionMs >= computeEndTimeMs()) finish()
    }

    // --- A–B loop ---

    fun setLoop(startMs: Long, endMs: Long, leadMs: Long): Boolean {
        val first = groups.indexOfFirst { it.startMs >= startMs }
        // Fails when no group starts at or after startMs, or the first such group starts at or
        // past endMs, so a loop always holds at least one group.
        if (first < 0 || groups[first].startMs >= endMs) return false
        val afterLast = groups.indexOfFirst { it.startMs >= endMs }
        // With no group at or after endMs the loop runs to the last group.
        val end = if (afterLast < 0) groups.size else afterLast
        finished = false
        loop = LoopRange(startMs, endMs, leadMs)
        loopStartGroup = first; loopEndGroup = end
        passNumber = 0
        // Starts the first pass leadMs before the loop start, like the song's own lead-in.
        seekGroup(first, startMs - leadMs)
        return true
    }

    fun clearLoop() { loop = null }

    fun playKey(key: Int) {
        if (finished) return
        val group = currentGroup
        // Past the loop's end group, keys are ignored until the wrap.
        if (group == null || isBeyondLoopEnd(groupIndex)) return

        // A repeated key already played in this group counts as a mistake, as does any key outside
        // the chord.
        if (group.expectedKeys.contains(key) && !group.isKeyPlayed(key)) {
            group.playedKeys.add(key)
            listener?.onKeyHit(key)
            if (group.isComplete) completeGroup(group)
        } else {
            group.mistaken = true
            group.mistakeCount++
            mistakeCount++
            wrongKeysInPass++
            cleanPass = false
            mistakes.add(Mistake(groupIndex, group.startMs, key, group.expectedKeys.toList()))
            listener?.onWrongKey(key)
        }
    }

    // --- Internal mechanics ---

    private fun computeEndTimeMs(): Long {
        val lastGroup = groups.lastOrNull()
        // Gives the last user chord 800 ms to ring before the session can end.
        val lastGroupEnd = (lastGroup?.startMs ?: 0L) + 800L
        // Autoplay notes may outlast the user groups, pedal included.
        val lastAutoplay = autoPlayedNotes.maxOfOrNull { song.extendForPedal(it) } ?: 0L
        return maxOf(lastGroupEnd, lastAutoplay)
    }

    private fun completeGroup(group: NoteGroup) {
        // clean is decided only on completion; a group with any wrong key stays not clean.
        group.clean = !group.mistaken
        groupNotes.addAll(group.notes)
        groupIndex++
    }

    private fun isBeyondLoopEnd(groupIndex: Int) = loop != null && groupIndex >= loopEndGroup

    private fun finish() {
        finished = true
        clearActiveNotes()
        listener?.onFinished(result)
    }

    private fun advanceNotes() {
        val limit = loop?.endMs ?: Long.MAX_VALUE
        // Autoplay notes at or after the loop end are held back so they do not sound before the
        // wrap.
        while (nextNoteIndex < autoPlayedNotes.size && autoPlayedNotes[nextNoteIndex].startMs <= positionMs && autoPlayedNotes[nextNoteIndex].startMs < limit) {
            val note = autoPlayedNotes[nextNoteIndex++]
            val pending = pendingNotes.iterator()
            while (pending.hasNext()) {
                val held = pending.next()
                // A new note on the same pitch cuts off a pedal-held note of that pitch before
                // sounding.
                if (held.pitch == note.pitch) {
                    pending.remove()
                    listener?.onNoteRemoved(held)
                }
            }
            soundingNotes.add(note)
            listener?.onNoteActivated(note)
        }
        val justEnded = soundingNotes.filter { it.endMs <= positionMs }
        for (n in justEnded) {
            soundingNotes.remove(n)
            listener?.onNoteDeactivated(n)
            // A released note keeps ringing under the pedal until extendForPedal passes, then is
            // removed.
            if (song.extendForPedal(n) <= positionMs) {
                listener?.onNoteRemoved(n)
            } else {
                pendingNotes.add(n)
            }
        }
        val justReleased = pendingNotes.filter { song.extendForPedal(it) <= positionMs }
        for (n in justReleased) {
            pendingNotes.remove(n)
            listener?.onNoteRemoved(n)
        }
    }

    val isFinished: Boolean get() = finished

    private fun seekGroup(groupIndex: Int, songMs: Long) {
        clearActiveNotes()
        for (i in groupIndex until groups.size) {
            groups[i].playedKeys.clear()
            groups[i].mistaken = false
            // Group state from groupIndex on is reset; earlier groups keep their state.
            // mistakeCount is not reset, so it is never cleared here.
            groupNotes.removeAll(groups[i].notes.toSet())
        }
        this.groupIndex = groupIndex
        positionMs = songMs.toDouble()
        val groupStart = groups[groupIndex].startMs
        // During the lead-in songMs is negative; clamping to 0 and the group start makes autoplay
        // notes between the seek point and the group replay.
        val notePos = minOf(groupStart, songMs.coerceAtLeast(0L))
        // -1 from indexOfFirst means no note is left, so the index moves past the end.
        nextNoteIndex = autoPlayedNotes.indexOfFirst { it.startMs >= notePos }.let { if (it < 0) autoPlayedNotes.size else it }
        wrongKeysInPass = 0
        cleanPass = true
    }

    private fun clearActiveNotes() {
        // Sounding notes get both callbacks so a listener can release and drop them in one step.
        for (n in soundingNotes) { listener?.onNoteDeactivated(n); listener?.onNoteRemoved(n) }
        for (n in pendingNotes) { listener?.onNoteRemoved(n) }
        soundingNotes.clear()
        pendingNotes.clear()
    }

    private fun startLoopPass(l: LoopRange) {
        // The verdict is captured before seekGroup resets wrongKeysInPass and cleanPass.
        passNumber++
        val pass = LoopPass(passNumber, cleanPass, wrongKeysInPass, speed)
        // Re-enter at the first group inside the range, [leadMs] before the loop start.
        seekGroup(loopStartGroup, l.startMs - l.leadMs)
        listener?.onPassEnded(pass)
    }

    /**
     * Jumps practice to [timeMs] of song time. Groups before the target count
     * as played; groups from the target on are reset.
     */
    fun seekTo(timeMs: Double) {
        if (groups.isEmpty()) return
        // Clamp to the loop's range, or to the song when no loop is set.
        val l = loop
        val lowerBound = l?.let { (it.startMs - it.leadMs).toDouble() } ?: -leadMs.toDouble()
        // The upper bound is the start of the last group inside the loop, or of the last group
        // overall.
        val clamp = if (l != null) groups[loopEndGroup - 1].startMs.toDouble() else groups.last().startMs.toDouble()
        // maxOf keeps the range non-empty when the last group starts before the lead-in bound.
        val target = timeMs.coerceIn(lowerBound, maxOf(lowerBound, clamp))
        clearActiveNotes()
        finished = false
        var index = groups.indexOfFirst { it.startMs >= target }
        if (index < 0) index = groups.size
        // Inside a loop the index stays in the loop's groups; loopEndGroup itself means all
        // in-range groups are done.
        if (l != null) index = index.coerceIn(loopStartGroup, loopEndGroup)
        val start = if (l != null) loopStartGroup else 0
        for (i in start until index) {
            val g = groups[i]
            if (!g.isComplete) {
                g.playedKeys.addAll(g.expectedKeys)
                // Groups passed over by a seek are filled in but never count as first-try notes.
                g.clean = false
            }
            groupNotes.addAll(g.notes)
        }
        for (i in index until groups.size) {
            groups[i].playedKeys.clear()
            groups[i].mistaken = false
            groupNotes.removeAll(groups[i].notes.toSet())
        }
        groupIndex = index
        positionMs = target
        val notePos = target
        nextNoteIndex = autoPlayedNotes.indexOfFirst { it.startMs >= notePos }
            .let { if (it < 0) autoPlayedNotes.size else it }
        if (l != null) {
            // Fresh verdict for the next pass of the loop.
            wrongKeysInPass = 0
            cleanPass = true
        }
    }
}
