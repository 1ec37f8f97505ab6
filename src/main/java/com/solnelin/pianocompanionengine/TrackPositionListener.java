/*
 * Callback that receives an int when a track item's position changes.
 */
package com.solnelin.pianocompanionengine;

public interface TrackPositionListener {
    void onTrackItemPositionChanged(int i);
}
