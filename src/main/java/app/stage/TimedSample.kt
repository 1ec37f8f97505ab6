package app.stage

/** A timed sample of the given [kind]. */
class TimedSample(
    val kind: PaintMode,
    val x: Float,
    val y: Float,
    val t: Long,
)
