/*
 * Describes a chord relative to a scale by scale id, position, optional accidental, name and type.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

class RelativeChordDescriptor {
    var scaleId: Int? =null
    var position: Int=0
    var accidental: Int?=null
    var name: String?=null
    var type: Int=0
}
