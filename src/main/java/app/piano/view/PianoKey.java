package app.piano.view;

/**
 * Data structure that represents one piano key. Includes fields representing key type,
 * MIDI note number and its bounds.
 */
public class PianoKey {
    public float left;
    public float right;
    public float top;
    public float bottom;
    public int noteNumber;
    public boolean black;
    public boolean pressed = false;
    public long lastTouchTime = -1;
    public int fingerIndex = 0;

    /**
     * Copies only the geometry, note and colour; the pressed state, touch time and finger index go
     * back to their defaults.
     */
    @Override
    protected PianoKey clone() {
        PianoKey key = new PianoKey();
        key.left = this.left;
        key.right = this.right;
        key.top = this.top;
        key.bottom = this.bottom;
        key.noteNumber = this.noteNumber;
        key.black = this.black;

        return key;
    }

    void setBounds(float left, float right, float top, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
