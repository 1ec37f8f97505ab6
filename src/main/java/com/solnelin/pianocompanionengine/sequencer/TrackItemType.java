/*
 * Kinds of track item; the grid draws Silence as a rest with no keys.
 */
package com.solnelin.pianocompanionengine.sequencer;

public enum TrackItemType {
    Silence,
    Chord,
    Formula
}
