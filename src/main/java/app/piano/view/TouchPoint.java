package app.piano.view;

/**
 * One finger on the piano: where it is (x already includes the keyboard's scroll offset) and the
 * index of the key it holds, or -1 for none.
 */
public final class TouchPoint {
    public float x;
    public float y;
    public int keyIndex;

    public TouchPoint(float x, float y, int keyIndex) {
        this.x = x;
        this.y = y;
        this.keyIndex = keyIndex;
    }
}
