package app.stage

import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

// Colour palette per chord family.
val CHORD_COLOR_SETS: Map<String, List<FloatArray>> = mapOf(
    "maj" to listOf(toRgb(0xF19314), toRgb(0xFFC247), toRgb(0xFF6B3D)),
    "min" to listOf(toRgb(0x2FD0C6), toRgb(0x4C7DFF), toRgb(0x39A8FF)),
    "dom" to listOf(toRgb(0xB45CFF)),
    "dim" to listOf(toRgb(0xFF4F8B)),
)

// Interval patterns (semitones above the root) and the chord family each one belongs to.
val CHORD_PATTERNS: List<Pair<String, IntArray>> = listOf(
    "maj" to intArrayOf(0, 4, 7),
    "min" to intArrayOf(0, 3, 7),
    "dom" to intArrayOf(0, 4, 7, 10),
    "maj" to intArrayOf(0, 4, 7, 11),
    "min" to intArrayOf(0, 3, 7, 10),
    "dim" to intArrayOf(0, 3, 6),
    "dim" to intArrayOf(0, 4, 8),
    "maj" to intArrayOf(0, 5, 7),
    "maj" to intArrayOf(0, 4),
    "min" to intArrayOf(0, 3),
)

/** Extra weight for a note that is played inside the grouping window. */
private const val CHORD_PRIMARY_NOTE_BONUS = 0.15

/**
 * Adds [note]'s sounding time within [windowStart, windowEnd] (in seconds) to [ds]'s pitch-class
 * bucket, adding the [CHORD_PRIMARY_NOTE_BONUS] extra on top when it's actually played inside the
 * window, and tracks the lowest such pitch in [firstPitch] for the tie-break.
 */
fun accumulateOverlap(
    windowEnd: Double, activeFrom: Double,
    ds: DoubleArray, windowStart: Double,
    firstPitch: Ref.IntRef, note: StageNote,
) {
    val startSec = note.startMs / 1000.0
    val endSec = note.endMs / 1000.0
    // activeFrom and windowStart are separate: the bonus test uses activeFrom with a 20 ms grace,
    // the overlap uses windowStart.
    val playedInWindow = startSec <= windowEnd && endSec > activeFrom - 0.02 // sounds somewhere between activeFrom (less 20 ms) and windowEnd
    // Negative overlap clamps to 0, so a note can score only the bonus. Example: note 1.0–2.5 s,
    // window 2.0–3.0, activeFrom 2.0 gives 0.5 + 0.15 = 0.65.
    val weight = max(0.0, min(endSec, windowEnd) - max(startSec, windowStart)) + (if (playedInWindow) CHORD_PRIMARY_NOTE_BONUS else 0.0)
    // Octaves share a bucket: pitches 60 and 72 both add to index 0.
    ds[note.pitch % 12] += weight
    // firstPitch is only ever lowered, so the caller must seed it above any real pitch.
    if (playedInWindow && note.pitch < firstPitch.element) firstPitch.element = note.pitch
}

/**
 * 0xF19314 gives 241/255, 147/255, 20/255, about 0.945, 0.576, 0.078.
 */
fun toRgb(c: Int): FloatArray = floatArrayOf(((c shr 16) and 0xFF) / 255f, ((c shr 8) and 0xFF) / 255f, (c and 0xFF) / 255f)
