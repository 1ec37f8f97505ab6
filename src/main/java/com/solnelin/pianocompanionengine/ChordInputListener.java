/*
 * Three callbacks that AddCustomChordDialog uses to save the chord, clear the preview and close
 * the dialog.
 */
package com.solnelin.pianocompanionengine;

public interface ChordInputListener {
    void onChordChanged();
    void onChordEmpty();
    void onChordCleared();
}
