package practice

import com.solnelin.pianocompanionengine.practice.PracticeEngine.LoopRange as LoopWindow
import kotlin.math.max
import kotlin.math.min

/**
 * The core timing engine for game mode. The clock advances at [speed] times
 * real time, but it waits at the next group of selected-hand notes until all
 * of that group's pitches have been played. Notes of the hands the player
 * isn't practising are sounded automatically.
 *
 * When [currentBreak] is set, play loops: once the loop end is reached and
 * the player has got to [breakIndex], the session rewinds to the loop start
 * (minus its lead) and reports the pass to the listener.
 */
class RhythmSession(
    val song: PracticeSong,
    val hands: HandChoice = HandChoice.BOTH,
    var speed: Float = 1f,
    /** Breathing room before the first note. */
    val leadIn: Long = 2000,
) {
    class NoteSession(val startMs: Long, val notes: List<PracticeNote>) {
        /**
         * Set of distinct pitches, so a chord naming one pitch twice needs only one press of it.
         */
        val pitches = notes.map { it.pitch }.toSet()
        val played = HashSet<Int>()
        var paused = false
        var mistakes = 0
        /** Time spent waiting at this group once the position reached its start. */
        var lastHitMs: Long = 0
        var started: Boolean = false
    }

    /**
     * Selected and unselected together hold every song note exactly once.
     */
    private val selected = song.notes.filter { hands.includes(it.hand) }
    private val unselected = song.notes.filter { !hands.includes(it.hand) }
    /** Next note of the hands the player isn't practising, sounded automatically. */
    private var unselectedIndex = 0

    /**
     * How many real milliseconds of playing time have been counted
     * so far. Differs from [position] because position can be
     * frozen during a stuck group and jump on seek / restart,
     * whereas this only ever grows by the value advance() was
     * called with.
     */
    var playedTime: Long = 0
        private set

    /**
     * Starts negative so the first note is reached only after leadIn ms at speed 1.
     */
    var position = -leadIn.toDouble()
        private set
    val groups: List<NoteSession>

    var groupIndex = 0
    var finished = false

    var totalMisses = 0
        private set

    /** Every wrong key press, in order. */
    val mistakeLog = ArrayList<Mistake>()

    /** Song time actually covered, counting only forward movement. */
    private var activeTime = 0.0

    /** Loop window; null when playing straight through. */
    var currentBreak: LoopWindow? = null

    /** Group index the loop rewinds to. */
    var resumeIndex = 0

    /** Group index the player must reach before the loop can restart. */
    var breakIndex = 0

    var eventCount = 0
    private var missStreak = 0
    private var cleanRun = true

    private val hitNotes = HashSet<PracticeNote>()
    private val activeNotes = ArrayList<PracticeNote>()
    private var noteCursor = 0

    /**
     * Notes whose natural end has passed but which the sustain pedal is
     * still holding.
     */
    private val heldNotes = ArrayList<PracticeNote>()

    init {
        // Group selected notes whose onsets lie within 40 ms of the
        // group's first note.
        val tolerance = 40L
        // A group's start is its first note's onset, so onsets at 0, 30 and 60 ms form two groups:
        // {0, 30} and {60}.
        val g = mutableListOf<NoteSession>()
        var current = mutableListOf<PracticeNote>()
        
        for (note in selected) {
            if (current.isNotEmpty()) {
                val dt = note.startMs - current[0].startMs
                if (dt > tolerance) {
                    g.add(NoteSession(current[0].startMs, current))
                    current = mutableListOf()
                }
            }
            current.add(note)
        }
        if (current.isNotEmpty()) {
            g.add(NoteSession(current[0].startMs, current))
        }
        
        groups = g
    }

    /** Receives note, key and progress events. */
    var listener: NoteListener? = null

    /**
     * delta is real milliseconds; position moves by delta times speed, e.g. 16 ms at speed 0.5
     * moves it 8 ms.
     */
    fun advance(delta: Long) {
        if (finished) return

        playedTime += delta

        val group = currentGroup()

        // The clock waits at an unfinished group, unless the loop's last
        // group has already been reached.
        val prevPos = position
        var proposedPos = position + delta * speed
        if (group != null && !group.played.containsAll(group.pitches)) {
            // Once groupIndex reaches breakIndex in a loop, the clock runs freely to the loop end.
            if (currentBreak == null || groupIndex < breakIndex) {
                proposedPos = min(proposedPos, group.startMs.toDouble())
            }
        }
        position = proposedPos
        if (group != null && !group.played.containsAll(group.pitches)) {
            if ((currentBreak == null || groupIndex < breakIndex) && position >= group.startMs) {
                // Counts real delta, not speed-scaled time.
                group.lastHitMs += delta
            }
        }

        val positionDelta = position - prevPos
        // Backward movement never reduces activeTime.
        activeTime += max(0.0, positionDelta)

        // Restart the loop once its end is reached and the player has
        // got to the group at breakIndex.
        val loop = currentBreak
        if (loop != null && position >= loop.endMs && groupIndex >= breakIndex) {
            eventCount++
            val pass = LoopPassResult(eventCount, cleanRun, missStreak, speed)
            val i = resumeIndex
            seek(loop.startMs - loop.leadMs, i)
            listener?.onLoopPass(pass)
            // Returning skips sounding notes at the pre-rewind position.
            return
        }

        // Long.MAX_VALUE when no loop is set, so no note is held back.
        val loopEnd = loop?.endMs ?: Long.MAX_VALUE
        // Sound the non-selected hands for notes we've just reached.
        while (unselectedIndex < unselected.size) {
            val note = unselected[unselectedIndex]
            // Notes at or past the loop end are never sounded, so the loop does not leak into what
            // follows it.
            if (note.startMs > position || note.startMs >= loopEnd) break
            unselectedIndex++
            // A new attack cuts a pedal-held note of the same pitch.
            val heldIter = heldNotes.iterator()
            while (heldIter.hasNext()) {
                val held = heldIter.next()
                if (held.pitch == note.pitch) {
                    heldIter.remove()
                    listener?.noteReleased(held)
                }
            }
            activeNotes.add(note)
            listener?.noteStarted(note)
        }
        val iter = activeNotes.iterator()
        while (iter.hasNext()) {
            val note = iter.next()
            // At its natural end a note gets noteEnded, then noteReleased only once its pedal
            // extension has passed too.
            if (note.endMs <= position) {
                iter.remove()
                listener?.noteEnded(note)
                if (song.extendForPedal(note) <= position) {
                    listener?.noteReleased(note)
                } else {
                    heldNotes.add(note)
                }
            }
        }

        val iterH = heldNotes.iterator()
        while (iterH.hasNext()) {
            val note = iterH.next()
            if (song.extendForPedal(note) <= position) {
                iterH.remove()
                listener?.noteReleased(note)
            }
        }

        // Finishing needs every group completed and no loop set.
        if (group == null && loop == null) {
            val lastActive = groups.lastOrNull()
            // With no groups this end falls at 800 ms.
            val lastEndNatural = (lastActive?.startMs ?: 0L) + 800L
            val lastEndPedal = unselected.maxOfOrNull { song.extendForPedal(it) } ?: 0L
            
            if (position >= max(lastEndNatural, lastEndPedal)) {
                finished = true
                clearActive()
                listener?.onFinished(
                    PracticeResult(
                        noteTotal = groups.sumOf { it.notes.size },
                        noteHit = groups.filter { it.started }.sumOf { it.notes.size },
                        mistakes = totalMisses,
                        playedMs = playedTime,
                    ),
                )
            }
        }
    }

    fun currentGroup(): NoteSession? = groups.getOrNull(groupIndex)

    /** 0..1, for a progress display. */
    fun progress(): Float =
        if (groups.isEmpty()) 1f else groupIndex.toFloat() / groups.size

    fun press(midi: Int) {
        if (finished) return
        val group = currentGroup() ?: return

        // Presses here neither hit nor miss.
        if (currentBreak != null && groupIndex >= breakIndex) {
            // The loop's last group has been reached; presses are not graded.
            return
        }

        // Pressing a pitch already played in this group counts as a wrong key.
        if (midi in group.pitches && midi !in group.played) {
            group.played.add(midi)
            listener?.keyHit(midi)

            // The group counts as started only if it was completed
            // without a wrong key.
            if (group.played.containsAll(group.pitches)) {
                group.started = !group.paused
                hitNotes.addAll(group.notes)
                groupIndex++
            }
        } else {
            // Marks the group so it cannot count as started when completed.
            group.paused = true
            group.mistakes++
            totalMisses++
            missStreak++
            cleanRun = false
            // Pitches are sorted so the logged expected keys have a fixed order.
            mistakeLog.add(Mistake(groupIndex, group.startMs, midi, group.pitches.sorted()))
            listener?.keyMissed(midi)
        }
    }

    /**
     * Jump the playhead to [timeMs], with groups from [groupIndex] on
     * reset to unplayed. Used by loop mode for A/B looping.
     */
    fun seek(timeMs: Long, groupIndex: Int) {
        // Cleared first so nothing keeps sounding across the jump.
        clearActive()
        // Groups before groupIndex keep their played state.
        for (i in groupIndex until groups.size) {
            groups[i].played.clear()
            groups[i].paused = false
            hitNotes.removeAll(groups[i].notes.toSet())
        }
        this.groupIndex = groupIndex
        position = timeMs.toDouble()
        // Clamping at 0 covers a lead-in time: seek(-500, 3) with group 3 at 1200 ms resumes the
        // other hands from the first note at 0 ms or later.
        unselectedIndex =
            unselected.indexOfFirst { it.startMs >= min(groups[groupIndex].startMs, timeMs.coerceAtLeast(0L)) }
                .let { if (it < 0) unselected.size else it }
        cleanRun = true
        missStreak = 0
    }

    /**
     * Move the playhead to [targetMs], clamped to the playable range (the
     * loop window when one is set). Groups before the target are marked as
     * played without counting as started; groups from it on are reset.
     */
    fun restartAt(targetMs: Double) {
        if (groups.isEmpty()) return
        val ls = currentBreak
        // The lower bound is the loop start minus its lead, e.g. 4000 - 1000 = 3000, or -leadIn
        // with no loop.
        val effectiveLeadMs = if (ls != null) (ls.startMs - ls.leadMs).toDouble() else -leadIn.toDouble()
        // max keeps the upper bound from falling below the lower one.
        val clampTarget = targetMs.coerceIn(effectiveLeadMs, max(effectiveLeadMs, (if (ls != null) groups[breakIndex - 1] else groups.last()).startMs.toDouble()))
        clearActive()
        finished = false
        val n = groups.size
        // With no group at or after the target, every group is treated as passed.
        var fend = groups.indexOfFirst { it.startMs >= clampTarget }
        if (fend < 0) fend = groups.size
        // In a loop, the groups passed stay within resumeIndex..breakIndex.
        if (ls != null) fend = fend.coerceIn(resumeIndex, breakIndex)
        val fstart = if (ls != null) resumeIndex else 0
        for (i in fstart until fend) {
            // Groups already completed keep their started flag.
            if (!groups[i].played.containsAll(groups[i].pitches)) {
                groups[i].played.addAll(groups[i].pitches)
                groups[i].started = false
            }
            hitNotes.addAll(groups[i].notes)
        }
        // Groups >= fend go back to their initial state.
        for (i in fend until n) {
            groups[i].played.clear()
            groups[i].paused = false
            hitNotes.removeAll(groups[i].notes.toSet())
        }
        groupIndex = fend
        position = clampTarget
        unselectedIndex =
            unselected.indexOfFirst { it.startMs >= clampTarget }
                .let { if (it < 0) unselected.size else it }
        // Miss counters reset only in loop mode.
        if (ls != null) {
            cleanRun = true
            missStreak = 0
        }
    }

    /** Cancel any sounding notes (natural or held) both in the engine state and via listener. */
    fun clearActive() {
        // Sounding notes get both noteEnded and noteReleased; held ones only noteReleased, since
        // their natural end was already reported.
        for (note in activeNotes) {
            listener?.noteEnded(note)
            listener?.noteReleased(note)
        }
        for (note in heldNotes) {
            listener?.noteReleased(note)
        }
        activeNotes.clear()
        heldNotes.clear()
    }
}
