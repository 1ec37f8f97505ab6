/*
 * Single-method interface returning the measured size of text drawn in a given style.
 */
package com.solnelin.pianocompanionengine.songbook;

public interface TextMeasurer {

    float measure(String text, SongSheetTextStyle style);
}
