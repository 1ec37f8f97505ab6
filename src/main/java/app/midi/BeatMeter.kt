/*
 * Keeps beats sorted by time and answers lookups on them: the index at a time, the level in
 * effect, and a level's spacing and start. build turns tick-based time signatures into millisecond
 * beats. It emits two lead-in measures with levels -1 and 0 before tick zero, then one beat per
 * sub-beat through the duration plus one extra measure. Levels count upward from 1 and sub counts
 * beats within a level.
 */
package app.midi

class BeatMeter(beats: List<BeatEvent>) {
    val beats: List<BeatEvent> = beats.sortedBy { it.time }

    /**
     * Lower-bound search returns the first beat with time at or after time, or beats.size; for
     * times 0, 500, 1000 and time 600 it returns 2.
     */
    fun indexAt(time: Double): Int {
        var lo = 0
        var hi = beats.size
        while (lo < hi) {
            val mid = (lo + hi) / 2
            if (beats[mid].time < time) lo = mid + 1 else hi = mid
        }
        return lo
    }

    /**
     * An empty list gives 1, and a time before the first beat gives that beat's level.
     */
    fun levelAt(time: Long): Int {
        var hi = beats.size - 1
        if (hi < 0) return 1
        if (time < beats[0].time) return beats[0].level
        var lo = 0
        // Last beat at or before the given time.
        while (lo < hi) {
            // Rounding mid up lets lo = mid still progress; with lo 2 and hi 3, mid is 3.
            val mid = (lo + hi + 1) / 2
            if (beats[mid].time <= time) lo = mid else hi = mid - 1
        }
        return beats[lo].level
    }

    /**
     * A level's length is the gap from its strong beat to the next level's strong beat. The last
     * level uses beat gap times subdivisions instead, so 500 ms beats in 4 give 2000. It is 2000
     * with no data.
     */
    fun spacingOf(level: Int): Long {
        val seg = beats.firstOrNull { it.level == level && it.isStrong } ?: return 2000L
        val next = beats.firstOrNull { it.level == level + 1 && it.isStrong }
        return if (next != null) next.time - seg.time else {
            val inLevel = beats.filter { it.level == level }
            if (inLevel.size >= 2) (inLevel[1].time - inLevel[0].time) * seg.subdivisions else 2000L
        }
    }

    /**
     * Past the last strong beat, levels are extrapolated; last strong level 10 at 20000 with
     * spacing 2000 puts level 12 at 24000.
     */
    fun startOf(level: Int): Long {
        beats.firstOrNull { it.level == level && it.isStrong }?.let { return it.time }
        val last = beats.lastOrNull { it.isStrong } ?: return 0L
        return if (level > last.level) last.time + (level - last.level) * spacingOf(last.level)
        else beats.last().time
    }

    companion object {
        /** Build the full beat structure, including the lead-in. */
        fun build(
            ticksPerBeat: Int,
            signatures: List<Triple<Long, Int, Int>>,
            durationTicks: Long,
            offsetMs: Long,
            toMs: (Long) -> Long
        ): BeatMeter {
            // The measure length treats ticksPerBeat as a quarter note, so denominator 8 at 480
            // gives 240 ticks per sub-beat.
            val ticksPerMeasure = ticksPerBeat.toLong() * 4
            val sigs = signatures.filter { it.second > 0 && it.third > 0 }
                .sortedBy { it.first }
            val effective = sigs.ifEmpty { listOf(Triple(0L, 4, 4)) }
            val out = ArrayList<BeatEvent>()

            var level = 1
            var sub = 0
            var numerator: Int
            var ticksPerBeatSub: Long
            var nextSig: Int

            val first = effective[0]
            // A signature at tick 0 or earlier is used at once; otherwise 4/4 holds until the
            // first signature tick.
            if (first.first <= 0L) {
                numerator = first.second
                ticksPerBeatSub = ticksPerMeasure / first.third
                nextSig = 1
            } else {
                numerator = 4
                ticksPerBeatSub = ticksPerBeat.toLong()
                nextSig = 0
            }

            // Two lead-in measures before the music starts.
            val tickDur = toMs(ticksPerBeatSub) - toMs(0L)
            for (pre in 2 downTo 1) {
                for (s in 0 until numerator) {
                    // With numerator 4, the first lead-in beat sits 8 sub-beats of tickDur before
                    // toMs(0).
                    val tickTime = toMs(0L) - (pre * numerator - s) * tickDur
                    out.add(BeatEvent(tickTime - offsetMs, level = 1 - pre, sub = s, subdivisions = numerator))
                }
            }

            val totalTicks = durationTicks + numerator.toLong() * ticksPerBeatSub
            var tick = 0L
            while (tick <= totalTicks && out.size < 20000) {
                if (nextSig < effective.size && tick >= effective[nextSig].first) {
                    // A signature change in mid-measure closes that level early.
                    if (sub != 0) { level++; sub = 0 }
                    numerator = effective[nextSig].second
                    // maxOf keeps the step at least 1 tick so the loop always advances.
                    ticksPerBeatSub = maxOf(1L, ticksPerMeasure / effective[nextSig].third)
                    tick = maxOf(tick, effective[nextSig].first)
                    nextSig++
                }
                out.add(BeatEvent(toMs(tick) - offsetMs, level, sub, numerator))
                tick += ticksPerBeatSub
                sub++
                if (sub >= numerator) { level++; sub = 0 }
            }
            return BeatMeter(out)
        }

        /** Fixed-tempo grid at 480 ticks per beat and 500 ms per beat. */
        fun fromTempo(tempo: Long): BeatMeter =
            build(480, emptyList(), tempo * 480 / 500, 0L) { it * 500 / 480 }
    }
}
