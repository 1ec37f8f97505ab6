/*
 * Holds one chord-list row: type 1 wraps a chord, type 2 a header name, and the other field stays
 * null.
 */
package app.chords.ui

import com.solnelin.pianocompanionengine.services.Chord

class ChordListItem {
    @JvmField
    val type: Int
    @JvmField
    val chord: Chord?
    val name: String?

    constructor(chord: Chord) {
        type = 1
        this.chord = chord
        name = null
    }

    constructor(name: String) {
        type = 2
        chord = null
        this.name = name
    }
}
