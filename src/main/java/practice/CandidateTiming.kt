/*
 * Records a chord candidate over a tick span with its pitch-class mask and bass; withEndTick
 * copies it with a new end.
 */
package practice

import com.solnelin.pianocompanionengine.services.ChordResult

class CandidateTiming(
    val startTick: Long, val endTick: Long,
    val candidate: ChordResult, val pitchClassMask: Int, val bassPc: Int,
) {
    fun withEndTick(endTick: Long) =
        CandidateTiming(this.startTick, endTick, this.candidate, this.pitchClassMask, this.bassPc)
}
