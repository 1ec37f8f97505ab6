package app.core

import com.solnelin.pianocompanionengine.services.ChordResult
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.DifficultyLevel
import practice.CandidateTiming
import practice.PracticeSong
import kotlin.math.max
import kotlin.math.min

/**
 * Builds a chord progression from a song's (in-memory) note list using [ChordSuggester2]:
 *
 *  1. Collect onset times; chordal segments are the spans between successive onsets (plus a
 *     leading span from 0 to the first onset). With fewer than two onsets the song is cut into
 *     500 ms chunks.
 *  2. For each segment take the notes that *sound* anywhere in it (rolled chords and arpeggios count),
 *     each pitch-class weighted by its sounding duration with a bonus for actually being struck in
 *     the segment (solid notes outweigh passing tones that merely ring). Notes that only ring on
 *     count if they cover at least a fifth of the segment; pitch classes under a quarter of the
 *     strongest weight are dropped, the bass always stays.
 *  3. While a segment adds nothing new to the current chord, that chord just lasts longer. Otherwise
 *     drop the weakest non-bass pitch classes until the engine yields a chord; segments without a
 *     name extend the current chord or wait for the next one to start.
 *  4. Coalesce adjacent chords with the same name.
 *
 * Pure computation (no UI, no I/O).
 */
internal object ChordProgressionBuilder {

    /**
     * Segment starts only grow and notes are in start order, so the note scan below resumes from
     * scanStart instead of rescanning from the beginning.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildChordProgression(localSong: PracticeSong, chordSuggester: ChordSuggester2): List<CandidateTiming> {
        val difficultyLevel = DifficultyLevel.Basic
        val notes = localSong.notes
        if (notes.isEmpty()) {
            return emptyList()
        }
        val totalDuration = localSong.lastTick

        // --- segment boundaries ---------------------------------------------
        val allOnsets = localSong.timeline.beats.map { it.time }.toSet().sorted()
        // Onsets at or past the song end start no segment. The first of them, if any, closes the
        // last segment, so it may run past totalDuration.
        val onsets = allOnsets.filter { it < totalDuration }
        val finalBoundary = allOnsets.firstOrNull { it >= totalDuration } ?: totalDuration
        val segments = ArrayList<Pair<Long, Long>>()
        // With the chunk fallback and totalDuration 1200, the segments are 0-500, 500-1000 and
        // 1000-1200.
        if (onsets.size < 2) {
            // fewer than two onsets: chunk evenly every 500 ms
            val chunkMs = 500L
            var t = 0L
            while (t < totalDuration) {
                segments.add(Pair(t, min(totalDuration, t + chunkMs)))
                t += chunkMs
            }
        } else {
            if (onsets.first() > 0) segments.add(Pair(0L, onsets.first()))
            for (i in onsets.indices) {
                val start = onsets[i]
                val end = if (i + 1 < onsets.size) onsets[i + 1] else finalBoundary
                // Segments ending at or before 0 are dropped, and a negative start is clamped to
                // 0.
                if (end > 0 && end > start) segments.add(Pair(max(0L, start), end))
            }
        }

        // --- per-segment harmony + chord naming -----------------------------
        val rawTimings = ArrayList<CandidateTiming>()
        var current: CandidateTiming? = null
        // start and pitch classes of unnamed segments that precede the next chord
        var pendingStart = -1L
        var pendingMask = 0
        // notes are sorted by start, so clipped-out prefixes can be skipped for good
        var scanStart = 0

        data class SegHarmony(val weights: DoubleArray, val onsetMask: Int, val struckMask: Int, val bassPc: Int, val bassStart: Long)

        for ((segStart, segEnd) in segments) {
            val h = run {
                val segDur = (segEnd - segStart).toDouble()
                // A note counts toward the harmony if it SOUNDS in the segment (arpeggios and
                // rolled chords have members that start before / later in the grid slice);
                // the onset bonus keeps actually-struck notes outweighing merely-ringing ones.
                val weights = DoubleArray(12)
                var onsetMask = 0
                var bassPc = -1
                var bassStart = Long.MAX_VALUE
                var any = false
                // Only notes that ended a full minute or more before this segment are skipped for
                // good. Later segments start no earlier, so such notes can never overlap them.
                while (scanStart < notes.size && notes[scanStart].endMs <= segStart - 60_000L) scanStart++
                for (j in scanStart until notes.size) {
                    val n = notes[j]
                    val ns = n.startMs
                    if (ns >= segEnd) break
                    if (n.endMs <= segStart) continue
                    val struck = ns >= segStart
                    val overlap = min(n.endMs, segEnd) - max(ns, segStart)
                    // a note struck earlier only counts if it rings through at least a fifth of the segment
                    if (!struck && overlap < segDur * 0.2) continue
                    any = true
                    val pc = n.pitch % 12
                    val bonus = if (struck) 1.5 else 1.0
                    // a struck note weighs at most four segment lengths so a long sustain doesn't dwarf fresh notes
                    val weightedDur = if (struck) min(n.endMs, segStart + (segDur * 4).toLong()) - ns else overlap
                    weights[pc] += weightedDur * bonus
                    if (struck) onsetMask = onsetMask or (1 shl pc)
                    // bassStart tracks the lowest pitch seen, so bassPc is the pitch class of the
                    // lowest counted note.
                    if (n.pitch < bassStart) { bassStart = n.pitch.toLong(); bassPc = pc }
                }
                val maxW = if (any) weights.max() else 0.0
                var struckMask = 0
                // With maxW 1000, any pitch class weighing under 250 is dropped.
                for (i in 0 until 12) if (weights[i] > 0 && weights[i] >= maxW * 0.25) struckMask = struckMask or (1 shl i)
                // bassPc is -1 only when no note counted, and such a segment is left out just
                // below.
                struckMask = struckMask or (1 shl bassPc)
                SegHarmony(weights, onsetMask, struckMask, bassPc, bassStart)
            }
            /**
             * A segment with no counted notes closes the open chord and drops any pending unnamed
             * span.
             */
            if (h.bassPc < 0) {
                // no note counted in this segment
                current?.let { rawTimings.add(it) }
                current = null
                pendingStart = -1L
                pendingMask = 0
                continue
            }

            // The current chord keeps going unless a new bass is struck under enough onsets,
            // or the segment brings pitch classes outside it with enough fresh notes.
            val bassBit = 1 shl h.bassPc
            val previous = current
            if (previous != null) {
                // newBass means the lowest pitch class differs from previous.bassPc and was
                // struck in this segment.
                val newBass = h.bassPc != previous.bassPc && (h.onsetMask and bassBit) != 0
                val bassChange = newBass && h.onsetMask.countOneBits() >= 3
                val outside = previous.pitchClassMask.inv()
                val contained = (h.struckMask and outside) == 0 && (bassBit and previous.pitchClassMask) != 0
                val fresh = (h.onsetMask and outside).countOneBits() >= 2 || newBass
                // The chord is extended unless the bass changed under 3 or more onsets, or new
                // pitch classes arrived with 2 or more of them struck, or with a new bass.
                if (!bassChange && (contained || !fresh)) {
                    current = previous.withEndTick(segEnd)
                    continue
                }
            }

            var mask = h.struckMask
            // The named chord and the reduced mask that produced the name.
            var named: ChordResult? = null
            var namedMask = 0
            /**
             * Each round drops the weakest non-bass pitch class. Fewer than 3 pitch classes never
             * get a name.
             */
            while (mask.countOneBits() >= 3) {
                val pitches = ArrayList<Int>()
                pitches.add(h.bassStart.toInt())
                // The bass goes in as its real pitch. The other pitch classes go in from 108
                // upward, so they sit above it.
                for (i in 0 until 12) if ((mask and (1 shl i)) != 0 && i != h.bassPc) pitches.add(108 + i)
                val match = chordSuggester.getSuggestedChords(pitches, 1, difficultyLevel).firstOrNull()
                if (match != null) {
                    named = match
                    // This keeps the reduced mask that produced the name, not the segment's full
                    // struckMask.
                    namedMask = mask
                    break
                }
                var weakest = -1
                for (i in 0 until 12) if ((mask and (1 shl i)) != 0 && i != h.bassPc && (weakest < 0 || h.weights[i] < h.weights[weakest])) weakest = i
                if (weakest < 0) break
                mask = mask and (1 shl weakest).inv()
            }

            /**
             * An unnamed segment extends an open chord. With no open chord, its start and pitch
             * classes wait as pending.
             */
            if (named == null) {
                val open = current
                if (open != null) {
                    current = open.withEndTick(segEnd)
                } else {
                    if (pendingStart < 0) pendingStart = segStart
                    pendingMask = pendingMask or h.struckMask
                }
                continue
            }

            val chord: ChordResult = named
            val open = current
            if (open != null && open.candidate.displayName == chord.displayName) {
                current = open.withEndTick(segEnd)
                continue
            }
            current?.let { rawTimings.add(it) }
            /**
             * A pending span is folded into the new chord only when every pitch class it had is
             * inside the named mask.
             */
            val newStart = if (current == null && pendingStart >= 0 && (pendingMask and namedMask.inv()) == 0) pendingStart else segStart
            current = CandidateTiming(newStart, segEnd, chord, namedMask, h.bassPc)
            pendingStart = -1L
            pendingMask = 0
        }
        current?.let { rawTimings.add(it) }

        // --- coalesce adjacent identical chords ------------------------------
        val merged = ArrayList<CandidateTiming>()
        for (t in rawTimings) {
            val last = merged.lastOrNull()
            // Chords split by an empty segment do not touch, so they stay separate even when they
            // share a name.
            if (last != null && last.endTick == t.startTick && last.candidate.displayName == t.candidate.displayName) {
                merged[merged.size - 1] = last.withEndTick(t.endTick)
            } else merged.add(t)
        }

        return merged
    }
}
