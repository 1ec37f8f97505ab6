/*
 * Pairs an integer index with a Chord; the index-only constructor leaves the chord null, so
 * getChord can return null.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Chord;

public class IndexedChord {
	private Chord chord;
	private int index;

	public IndexedChord(int index, Chord chord) {
		super();
		this.chord = chord;
		this.index = index;
	}

	public IndexedChord(int index) {
		super();
		this.index = index;
	}

	public Chord getChord() {
		return chord;
	}

	public int getIndex() {
		return index;
	}
}
