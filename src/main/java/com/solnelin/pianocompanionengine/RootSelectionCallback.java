/*
 * Receives root picks and the sharp-or-flat choice from RootPopupController.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Semitone;

public interface RootSelectionCallback {
    void onSemitoneSelected(Semitone semitone);

    void onAccidentalToggled(boolean sharp);
}
