package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Semitone;

/**
 * Callback that carries a selected position together with the Semitone it resolves to.
 */
public interface SemitoneListener {
    void onSemitoneSelected(int position, Semitone semitone);
}
