package app.stage

/** A key highlight: when it happened, the MIDI note, its colour and two state flags. */
class KeyHighlight(val timestamp: Long, val midi: Int, val rgb: FloatArray, val highlighted: Boolean, val fading: Boolean)
