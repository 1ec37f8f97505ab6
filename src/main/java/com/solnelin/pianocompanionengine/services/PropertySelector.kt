/*
 * Names a set of selector functions, each casting its argument to one type and returning one
 * property of it. Callers can pass an enum constant wherever a function of Any? is needed.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.dto.RecordNoteDto
import com.solnelin.pianocompanionengine.dto.taldavia.Event

enum class PropertySelector(selector: (Any?) -> Any?) : (Any?) -> Any? {
	// Maps a semitone distance to its interval number label.
	intervalNumber({
		val semitones = (it as Number).toInt()
		when (semitones) {
			0 -> 1
			1, 2 -> 2
			3, 4 -> 3
			5 -> 4
			6, 7, 8 -> 5
			9 -> 6
			10, 11 -> 7
			// 12, 16 and 19 fall through to else and return the number itself, e.g. 12 gives "12".
			13, 14, 15 -> 9
			17, 18 -> 11
			20, 21, 22 -> 13
			else -> semitones
		}.toString()
	}),
	chordInversion({ (it as Chord).inversion }),
	chordComplexity({ ChordUtils.complexityForChord(it as Chord) }),
	chordPosition({ (it as Chord).position }),
	resultScore({ (it as ChordResult).score }),
	resultKindOrdinal({ (it as ChordResult).kind.ordinal }),
	resultLabel({ (it as ChordResult).label }),
	noteStartTime({ (it as ScheduledNote).startTime }),
	noteKindOrdinal({ (it as ScheduledNote).kind.ordinal }),
	analysisScore({ (it as ChordAnalysis).score }),
	analysisChordPosition({ (it as ChordAnalysis).chord.position }),
	/**
	 * toByte keeps the low 8 bits, so 255 and -1 both give "FF".
	 */
	hexByte({ "%02X".format((it as Number).toByte()) }),
	eventBar({ (it as Event).bar }),
	eventStart({ (it as Event).start }),
	recordNoteDelta({ (it as RecordNoteDto).delta }),
	recordNoteIsOn({ (it as RecordNoteDto).isOn }),
	;

	private val selector: (Any?) -> Any?
	init {
		this.selector = selector
	}
	/**
	 * An argument of the wrong type throws ClassCastException.
	 */
	override fun invoke(item: Any?): Any? {
		return this.selector(item)
	}
}
