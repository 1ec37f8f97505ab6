/*
 * Mutable keyboard display settings. getScale looks up the chosen scale through the shared chord
 * builder and transposes it to rootId; it returns null unless both scaleId and rootId are set.
 */
package com.solnelin.pianocompanionengine.dto

class PianoSettingsDto(var showNotes: kotlin.Boolean, var dualKeyboardsEnabled: kotlin.Boolean, var firstOctave: kotlin.Int, var secondOctave: kotlin.Int, var scaleId: kotlin.Int?, var rootId: com.solnelin.pianocompanionengine.services.Semitone?){
	public var showChordNames: kotlin.Boolean
	init {
	showChordNames = false
	}
	public fun getScale(): com.solnelin.pianocompanionengine.services.Scale? {
		// Copied to a local so the null check smart-casts it, which a var property cannot be.
		val scaleId = this.scaleId
		if (scaleId == null || rootId == null) {
			return null
		}
		val chordBuilder = com.solnelin.pianocompanionengine.AppContainer.instance.chordBuilder
		val scale = chordBuilder.getScaleById(scaleId)
		return com.solnelin.pianocompanionengine.services.ScaleService.transposeScale(scale, rootId!!)
	}
}
