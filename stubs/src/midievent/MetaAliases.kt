// Stand-in for the standard-MIDI-file library the app bundled: the meta events under the names some
// callers import them by.
package midievent

typealias TempoEvent = midimeta.NoteEvent
typealias TimeSignatureEvent = midimeta.TimeSignatureEvent
typealias KeySignatureEvent = midimeta.KeySignatureEvent
typealias TrackNameEvent = midimeta.TextEvent
typealias MarkerEvent = midimeta.TextEvent
