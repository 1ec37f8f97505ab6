package com.solnelin.pianocompanionengine;

import java.util.ArrayList;

/**
 * Listener of the staff entry (StaffSearchView): told of each formula the staff's notes form, and
 * of taps on the key-signature selector.
 */
public interface Marker {
    void onFormulaSelected(ArrayList<Object> formula);

    /** Optional: a listener that offers no key choice ignores the tap. */
    default void onKeySelectorClicked() {
    }
}
