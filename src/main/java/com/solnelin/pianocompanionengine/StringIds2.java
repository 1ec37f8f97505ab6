package com.solnelin.pianocompanionengine;

import com.solnelin.pianochords.R;

/**
 * Resource ids looked up by name; each field holds the id of the resource it names.
 */
public abstract class StringIds2 {
    public static int promoPriceColor = R.color.promoPriceColor;
    public static int textColor = com.solnelin.pianochords.R.color.textColor;
    public static int cancel = R.string.cancel;
    public static int midiInputDevice = R.string.midiInputDevice;
    public static int defaultInputDevice = R.string.defaultInputDevice;
    public static int colorText = R.color.colorText;
    public static int colorSelectedText = R.color.colorSelectedText;
}
