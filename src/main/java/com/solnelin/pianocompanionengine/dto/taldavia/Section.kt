/*
 * A span of bars with its own numerator and denumerator, holding its Events.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

class Section {
    var type: Int=0
    var bars: Int=0
    var numerator: Int=0
    var denumerator: Int=0
    var items: Array<Event>?=null
}
