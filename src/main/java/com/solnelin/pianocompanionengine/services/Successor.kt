package com.solnelin.pianocompanionengine.services

/**
 * A scored next-chord suggestion.
 *
 * @property chord the suggested chord.
 * @property score the suggestion's score.
 */
data class Successor(val chord: Chord, val score: Double)
