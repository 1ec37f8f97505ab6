package com.solnelin.pianocompanionengine;

import com.solnelin.pianochords.R;

/**
 * Resource ids looked up by name; each field holds the id of the resource it names.
 */
public abstract class ColorIds {
    public static int colorText = R.color.colorText;
    public static int colorChipBackground = R.color.colorChipBackground;
    public static int colorMask = R.color.colorMask;
}
