package app.stage

import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Ranges are in keys from 0 to 52; the view starts at keys 16 to 31.
 */
class StageScroller(val lookaheadMs: Long = 0L) {
    var locked = false
    var currentStart = 16f
    var currentEnd = 31f
    var targetStart = 16f
    var targetEnd = 31f
    var lastMoveTime = -1L

    /**
     * Follow the hands by the pitches of the notes near in time: cover them
     * plus a margin and keep the range within the 52-key board.
     */
    fun updateRange(notes: List<StageNote>, nowMs: Long) {
        val windowMs = 4000L            // only react to notes near in time
        val from = nowMs - windowMs
        val to = nowMs + lookaheadMs
        var lo = Int.MAX_VALUE
        var hi = Int.MIN_VALUE
        for (n in notes) {
            // Stops at the first note starting after the lookahead, so notes must be sorted by
            // start time.
            if (n.startMs > to) break
            if (n.soundEndMs < from) continue
            if (n.pitch < lo) lo = n.pitch
            if (n.pitch > hi) hi = n.pitch
        }
        if (lo == Int.MAX_VALUE) return                 // nothing near in time — hold the current view
        // Margin in keys on each side of the played range.
        val EDGE = 2f
        val wanted = 7f
        var s = floor(PianoKeyLayout.keyLeft(lo)).toFloat() - EDGE
        var e = ceil(PianoKeyLayout.keyRight(hi)).toFloat() + EDGE
        // Never show fewer than the wanted number of keys.
        val span = wanted.coerceIn(1f, 52f)
        // E.g. s=10, e=14 gives mid 12, s=floor(8.5)=8 and e=15.
        if (e - s < span) {
            val mid = (s + e) / 2f
            s = floor(mid - span / 2f)
            e = s + ceil(span)
        }
        // Shifting keeps the width, e.g. s=-2, e=9 becomes 0 to 11.
        if (s < 0f) { e -= s; s = 0f }
        if (e > 52f) { s -= (e - 52f); e = 52f }
        // Clamped again in case the range is wider than 52 and both shifts ran.
        targetStart = max(0f, s)
        targetEnd = min(52f, e)
    }

    fun animate(notes: List<StageNote>, nowMs: Long, dtMs: Long) {
        // While locked, neither the target nor the current view changes.
        if (locked) return
        updateRange(notes, nowMs)
        val movingIn = targetStart < currentStart - 0.01f || targetEnd > currentEnd + 0.01f

        // Narrow the view only after the narrower target has held for 2 s;
        // any need to widen resets the timer.
        val zoomingOut = targetStart > currentStart + 0.01f || targetEnd < currentEnd - 0.01f
        if (zoomingOut && !movingIn) {
            if (lastMoveTime < 0) lastMoveTime = nowMs
        } else {
            lastMoveTime = -1L
        }
        val calm =
            lastMoveTime >= 0 && nowMs - lastMoveTime >= 2000L

        // Widen quickly to bring notes into view; narrow with a slower ease.
        val snap = 1f - exp(-dtMs.toDouble() / 100.0).toFloat()
        val ease = 1f - exp(-dtMs.toDouble() / 500.0).toFloat()
        currentStart = when {
            targetStart < currentStart -> currentStart + (targetStart - currentStart) * snap
            targetStart > currentStart && calm -> currentStart + (targetStart - currentStart) * ease
            else -> currentStart
        }
        currentEnd = when {
            targetEnd > currentEnd -> currentEnd + (targetEnd - currentEnd) * snap
            targetEnd < currentEnd && calm -> currentEnd + (targetEnd - currentEnd) * ease
            else -> currentEnd
        }
    }
}
