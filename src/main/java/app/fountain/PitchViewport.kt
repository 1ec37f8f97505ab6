package app.fountain

import app.stage.PianoKeyLayout

import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor

// Visible key range: the smallest window holding every note from 4 s ago up to lookAhead ahead,
// at least `span` keys wide and clamped to [0, 52]. Widening eases in at once (100 ms); narrowing
// waits until it has been wanted for 2 s, then eases at 500 ms. A pinned range skips all fitting.
class PitchViewport(
    private var span: Float = 7f,
    private val lookAhead: Long = 0L
) {
    var displayLow = 16f
        private set
    var displayHigh = 31f
        private set
    private var targetLow = 16f
    private var targetHigh = 31f
    private var pendingSince = -1L
    private var pinned = false

    private fun fitToNotes(notes: List<Note>, now: Long) {
        val visFromMs = now - 4000L
        val visToMs = now + lookAhead
        var lowPitch = Int.MAX_VALUE
        var highPitch = Int.MIN_VALUE
        for (n in notes) {
            // Notes must be sorted by start time; the loop stops at the first note beyond the
            // look-ahead.
            if (n.startTime() > visToMs) break
            if (n.endTime() < visFromMs) continue
            if (n.pitch() < lowPitch) lowPitch = n.pitch()
            if (n.pitch() > highPitch) highPitch = n.pitch()
        }
        if (lowPitch == Int.MAX_VALUE) return
        // key extents of the lowest and highest visible notes, plus a 2-key margin
        var lo = floor(PianoKeyLayout.keyLeft(lowPitch).toDouble()).toFloat() - 2f
        var hi = ceil(PianoKeyLayout.keyRight(highPitch).toDouble()).toFloat() + 2f
        val s = span.coerceIn(1f, 52f)
        if (hi - lo < s) {
            // Too-narrow ranges are widened around their centre to span keys, rounded to whole
            // keys.
            lo = floor((lo + hi) / 2f - s / 2f)
            hi = ceil(s) + lo
        }
        // Shifting keeps the width when the window hits either edge; only a window wider than 52
        // is cut by the final clamp.
        if (lo < 0f) {
            hi -= lo
            lo = 0f
        }
        if (hi > 52f) {
            lo -= hi - 52
            hi = 52f
        }
        targetLow = maxOf(0f, lo)
        targetHigh = minOf(52f, hi)
    }

    fun pinRange(low: Float, high: Float) {
        pinned = true
        targetLow = low
        targetHigh = high
        displayLow = low
        displayHigh = high
    }

    fun unpin() { pinned = false }
    fun getSpan(): Float = displayHigh - displayLow
    fun getCenter(): Float = (displayLow + displayHigh) / 2f

    // snaps straight to the fitted range
    fun update(notes: List<Note>, now: Long) {
        if (pinned) return
        fitToNotes(notes, now)
        displayLow = targetLow
        displayHigh = targetHigh
        // Clears any narrowing hold so a later animate starts its 2 s wait afresh.
        pendingSince = -1L
    }

    // eases toward the fitted range
    fun animate(notes: List<Note>, now: Long, dtMs: Long) {
        if (pinned) return
        fitToNotes(notes, now)
        val needWiden = targetLow < displayLow - 0.01f || targetHigh > displayHigh + 0.01f
        val needNarrow = targetLow > displayLow + 0.01f || targetHigh < displayHigh - 0.01f
        // the narrowing hold timer runs only while narrowing alone is wanted
        if (!needNarrow || needWiden) pendingSince = -1L
        else if (pendingSince < 0) pendingSince = now
        val holdElapsed = pendingSince >= 0 && now - pendingSince >= 2000L
        // Frame-rate independent easing: with dt 16 ms, widening covers about 15% of the gap and
        // narrowing about 3%.
        val wAlpha = 1f - exp(-dtMs.toDouble() / 100.0).toFloat()
        val nAlpha = 1f - exp(-dtMs.toDouble() / 500.0).toFloat()
        if (targetLow < displayLow) displayLow += (targetLow - displayLow) * wAlpha
        else if (targetLow > displayLow && holdElapsed) displayLow += (targetLow - displayLow) * nAlpha
        if (targetHigh > displayHigh) displayHigh += (targetHigh - displayHigh) * wAlpha
        else if (targetHigh < displayHigh && holdElapsed) displayHigh += (targetHigh - displayHigh) * nAlpha
    }

    companion object {
        const val LANE_COUNT = 8
    }
}
