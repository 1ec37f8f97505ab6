/*
 * Holds notes at a position, with a mutable index and ratio starting at 0 and 0.5.
 */
package app.stage

class NoteSequence2(val position: Float, val notes: ArrayList<GateModifier>) {
    var index: Int = 0
    var ratio: Float = 0.5f
}
