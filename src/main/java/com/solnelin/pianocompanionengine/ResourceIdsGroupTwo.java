/*
 * Exposes resource identifiers as public static int fields: nine fixed integer literals and seven
 * values read from R.raw entries for the clef, accidental and note-head raw resources. None are
 * final, so any caller may overwrite them.
 */
package com.solnelin.pianocompanionengine;

public abstract class ResourceIdsGroupTwo {
    public static int resourceIdTwoA = 2131820544;
    public static int resourceIdTwoB = 2131820548;
    public static int resourceIdTwoC = 2131820551;
    public static int resourceIdTwoD = 2131820552;
    public static int resourceIdTwoE = 2131820553;
    public static int resourceIdTwoF = 2131820554;
    public static int resourceIdTwoG = 2131820555;
    public static int resourceIdTwoH = 2131820556;
    public static int resourceIdTwoI = 2131820557;
    /**
     * These come from the generated R class, so they follow resource changes, while the literals
     * above stay as written.
     */
    public static int bassClef = com.solnelin.pianochords.R.raw.bass_clef;
    public static int trebleClef = com.solnelin.pianochords.R.raw.treble_clef;
    public static int sharp = com.solnelin.pianochords.R.raw.sharp;
    public static int flat = com.solnelin.pianochords.R.raw.flat;
    public static int natural = com.solnelin.pianochords.R.raw.natural;
    public static int noteHead = com.solnelin.pianochords.R.raw.note_head;
    public static int doubleSharp = com.solnelin.pianochords.R.raw.double_sharp;
}
