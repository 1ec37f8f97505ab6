package com.solnelin.pianocompanionengine.retention

/**
 * Serializable cache record for one [ChordPicker.ChordEntry]. The root is stored as JSON
 * and turned back into a Semitone when the cache is read.
 */
class ChordOfTheDayEntryDto {
    /**
     * A missing or unparsable root makes entriesFor drop this entry.
     */
    @JvmField
    var rootJson: String? = null
    @JvmField
    var chordId: Int = 0
    @JvmField
    var displayName: String? = null
    @JvmField
    var formula: IntArray? = null
    /**
     * Zero is root position. The widget shows a label only for values 1 to 6.
     */
    @JvmField
    var inversion: Int = 0
}
