/*
 * Holds dimension resource ids as public, reassignable static ints; the last three are taken from
 * the generated R.dimen fields of the com.solnelin.pianochords package.
 */
package com.solnelin.pianocompanionengine;

public abstract class DimenIds {
    public static int dimenA = 2131165286;
    public static int dimenB = 2131165292;
    public static int dimenC = 2131165296;
    public static int dimenD = 2131165297;
    public static int dimenE = 2131165392;
    public static int dimenF = 2131165399;
    public static int dimenG = 2131165402;
    public static int dimenH = 2131166038;
    public static int dimenI = 2131166039;
    public static int chordIconSize = com.solnelin.pianochords.R.dimen.chordIconSize;
    public static int pianoImageSize = com.solnelin.pianochords.R.dimen.pianoImageSize;
    /**
     * This field reads R.dimen.chordIconSize, the same source as chordIconSize, so the two always
     * start with the same value.
     */
    public static int iconSize = com.solnelin.pianochords.R.dimen.chordIconSize;
}
