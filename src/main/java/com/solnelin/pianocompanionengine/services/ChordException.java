package com.solnelin.pianocompanionengine.services;

/**
 * Thrown when a chord cannot be built as asked, such as an inversion beyond the chord's last note.
 */
public class ChordException extends MusicTheoryException {
}
