/*
 * Holds a chord text fragment with its optional root, which may be null.
 */
package com.solnelin.pianocompanionengine.services

class ChordPart(val chordPart: String, val root: Semitone?)
