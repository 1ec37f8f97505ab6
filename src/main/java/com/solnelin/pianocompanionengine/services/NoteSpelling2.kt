/*
 * Pairs a pitch class with an optional accidental or name; each secondary constructor sets one and
 * leaves the other null.
 */
package com.solnelin.pianocompanionengine.services

class NoteSpelling2(val pitchClass: Int) {
    var accidental: Accidental? = null
    var name: String? = null

    constructor(pitchClass: Int, accidental: Accidental) : this(pitchClass) {
        this.accidental = accidental
    }

    constructor(pitchClass: Int, name: String) : this(pitchClass) {
        this.name = name
    }
}
