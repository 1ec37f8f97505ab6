/*
 * Mutable holder for a chord and an int index, with no behavior.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Chord;

public final class ChordSelection {
    public int index;
    public Chord chord;
}
