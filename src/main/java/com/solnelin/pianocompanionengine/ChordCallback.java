/*
 * Receives the chord that AddCustomChordDialog has just added to the chord finder on save.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Chord;

public interface ChordCallback {
    void onChordCreated(Chord result);
}
