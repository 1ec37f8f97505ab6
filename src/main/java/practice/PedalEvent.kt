package practice

/** A sustain-pedal span in ms (startMs while held, until endMs). */
typealias PedalEvent = app.midi.PedalRange
