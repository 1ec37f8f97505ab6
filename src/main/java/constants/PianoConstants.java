package constants;

/**
 * The piano view's constants: the broadcasts it sends (touch end, view size, and the piano
 * screen's set-keys-number and reset actions), its zoom limits, and the touch
 * phase handed to PianoKeyboard.findKeyAt.
 */
public final class PianoConstants {
    public static final String ACTION_TOUCH_END = "com.solnelin.pianocompanionengine.piano.TOUCH_END";
    public static final String ACTION_VIEW_SIZE = "com.solnelin.pianocompanionengine.piano.VIEW_SIZE";
    public static final String ACTION_SET_KEYS_NUMBER = "com.solnelin.pianocompanionengine.piano.SET_KEYS_NUMBER";
    public static final String ACTION_RESET = "com.solnelin.pianocompanionengine.piano.RESET";

    /** Extra of ACTION_VIEW_SIZE: the piano view's height in pixels. */
    public static final String EXTRA_VIEW_HEIGHT = "view_height";

    /** The fewest and the most white keys across the screen (app.core.AspectRatios' limits). */
    public static final int MIN_ASPECT_RATIO = 7;
    public static final int MAX_ASPECT_RATIO = 14;

    /** The current white-key ratio (a white key's height over its width), stepped by the piano
     *  screen's zoom; the piano views read app.core.AspectRatios.current. */
    public static float aspectRatio = 6.2f;

    /** Whether a key lookup is for a press or a release. */
    public enum PianoTouchHandler { down, up }

    private PianoConstants() { }
}
