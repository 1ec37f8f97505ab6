/*
 * Receives key presses and drags between keys, each carrying the touching finger's index.
 */
package app.piano.view;

import com.solnelin.pianocompanionengine.piano.PianoView;

public interface PianoKeyListener {
    public void onKeyPress(PianoView view, int noteNumber, int fingerIndex);
    public void onKeyDrag(PianoView view, int keyFrom, int keyTo, int fingerIndex);
}
