package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Semitone;

/**
 * Callback for a semitone change, given with a vertical semitone value.
 */
public interface OnSemitoneChangedListener {
    void onSemitoneChanged(int semitoneVertical, Semitone semitone);
}
