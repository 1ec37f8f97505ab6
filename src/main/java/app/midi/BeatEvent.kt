package app.midi

/**
 * One beat of a [BeatMeter], in ms: [level] is the measure it belongs to (lead-in measures are 0 and
 * below), [sub] its place in the measure, [subdivisions] the beats in that measure. The first beat
 * of a measure is strong.
 */
data class BeatEvent(val time: Long, val level: Int, val sub: Int, val subdivisions: Int) {
    val isStrong: Boolean get() = sub == 0
}
