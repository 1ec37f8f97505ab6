/*
 * Bundles one chord with the inversion, octave, interval map, score and difficulty worked out for
 * it.
 */
package com.solnelin.pianocompanionengine.services

class ChordAnalysis(
    val chord: Chord,
    val inversion: Int,
    val octave: Int,
    val size: Int,
    val intervalByPc: HashMap<Int, Int>,
    val score: Double,
    val difficulty: Int
)
