package com.solnelin.pianocompanionengine.services;

/**
 * Thrown by the chord service when a chord cannot be built as asked, such as an inversion beyond
 * the chord's last note.
 */
public class ChordServiceException extends ChordException {
}
