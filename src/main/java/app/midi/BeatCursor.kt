/*
 * Tracks where playback stands in a BeatMeter's beat list and reports each beat passed. Small
 * forward steps fire every beat crossed. The first call, a backward move, a jump larger than
 * tolerance or a forced call instead re-seeks by binary search.
 */
package app.midi

internal class BeatCursor(private val tolerance: Double) {
    private var index = 0
    private var last = Double.NaN

    fun advance(meter: BeatMeter, position: Double, forced: Boolean, onBeat: ((BeatEvent) -> Unit)?) {
        val beats = meter.beats
        if (last.isNaN() || position < last || position - last > tolerance || forced) {
            index = meter.indexAt(position)
            // After a seek, only a beat exactly at position fires, and none when forced, so a jump
            // never replays beats it skipped.
            if (!forced && index < beats.size && beats[index].time.toDouble() == position) {
                val beat = beats[index++]
                onBeat?.invoke(beat)
            }
        } else {
            while (index < beats.size && beats[index].time <= position) {
                val beat = beats[index++]
                onBeat?.invoke(beat)
            }
        }
        last = position
    }

    fun reset() {
        index = 0
        last = Double.NaN
    }
}
