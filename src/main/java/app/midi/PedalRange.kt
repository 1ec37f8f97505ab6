package app.midi

/** A sustain-pedal span, from [startMs] while it is held until [endMs]. */
data class PedalRange(val startMs: Long, val endMs: Long)
