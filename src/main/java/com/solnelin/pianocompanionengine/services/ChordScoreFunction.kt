/*
 * Wraps a chord scoring rule as a function; mode picks the rule and target is what the chord is
 * compared with.
 */
package com.solnelin.pianocompanionengine.services

class ChordScoreFunction : (Any?) -> Any? {
	private val target: Int
	private val mode: Int
	constructor(target: Int, mode: Int) {
		this.target = target
		this.mode = mode
	}
	override fun invoke(p1: Any?): Any? {
		return when (mode) {
			// An empty formula counts as pitch class 0.
			0 -> (if (ChordUtils.normalizePitchClass((p1 as Chord).formula.firstOrNull() ?: 0) == target) 0 else 1)
			// Example: 4 set mask bits with target 3 gives 1.
			1 -> (java.lang.Integer.bitCount(ChordUtils.getPitchClassMask(p1 as Chord)) - target)
			else -> (ChordUtils.getChordComplexity((p1 as Chord)) + if (ChordUtils.normalizePitchClass(p1.root.value) == target) 0.0 else 3.0)
		}
	}
}
