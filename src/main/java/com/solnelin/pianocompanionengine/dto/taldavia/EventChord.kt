/*
 * Chord carried by an Event: a root Semitone, an optional split bass, mode, formula, inversion and
 * an optional RelativeChordDescriptor.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

import com.solnelin.pianocompanionengine.services.Semitone

class EventChord {
    var id: Int=0
    var root: Semitone?=null
    var splitBass: Semitone? = null
    var mode: Int=0
    var formula: Array<Int?>?=null
    var inversion: Int?=null
    var relative: RelativeChordDescriptor? = null
}
