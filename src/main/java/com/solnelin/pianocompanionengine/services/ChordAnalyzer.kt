package com.solnelin.pianocompanionengine.services

/**
 * The chord analyzer ChordUtils.getAnalyzer hands out: the chord service and scale service it was
 * built for, kept as the one shared instance.
 */
class ChordAnalyzer(val chordService: ChordFinder, val scaleService: ScaleService?) {
    companion object {
        @Volatile
        var instance: ChordAnalyzer? = null
    }
}
