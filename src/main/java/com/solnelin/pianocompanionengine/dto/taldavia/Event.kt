/*
 * One timed item inside a Section, placed by bar, start and duration, with an optional text, note
 * or EventChord.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

class Event {
    var type: Int = 1
    var bar: Int=0
    var start: Int=0
    var duration: Int=0
    var text: String?=null
    var note: Int?=null
    var octave: Int?=null
    var bass: Boolean? = null
    var behavior: Int?=null
    var velocity: Int=0
    var chord: EventChord? = null
}
