/*
 * Fixes one opaque RGB color for each of the twelve pitch classes. colorFor maps a Semitone to its
 * color by comparing getValue() with each named Semitone in turn. chromaticColors holds the same
 * twelve colors with the seven naturals first, so index 7 is C sharp and index 11 is B flat.
 */
package app.piano.ui;

import android.graphics.Color;

import com.solnelin.pianocompanionengine.services.Semitone;

public abstract class SemitoneColors {

    /**
     * Color.rgb sets alpha to 255, so colorC is 0xFFFF0000.
     */
    public static final int colorC = Color.rgb(255, 0, 0);
    public static final int colorCSharp = Color.rgb(255, 102, 0);
    public static final int colorD = Color.rgb(255, 153, 0);
    public static final int colorEFlat = Color.rgb(255, 204, 0);
    public static final int colorE = Color.rgb(255, 255, 0);
    public static final int colorF = Color.rgb(0, 170, 0);
    public static final int colorFSharp = Color.rgb(0, 119, 119);
    public static final int colorG = Color.rgb(0, 153, 255);
    public static final int colorAFlat = Color.rgb(102, 0, 204);
    public static final int colorA = Color.rgb(102, 0, 153);
    public static final int colorBFlat = Color.rgb(153, 0, 136);
    public static final int colorB = Color.rgb(204, 0, 170);
    public static final int colorGray = Color.rgb(204, 204, 204);

    /**
     * Colors of the natural notes C to B, followed by the five accidentals
     */
    public static final int[] chromaticColors = new int[] {
            colorC,
            colorD,
            colorE,
            colorF,
            colorG,
            colorA,
            colorB,
            colorCSharp,
            colorEFlat,
            colorFSharp,
            colorAFlat,
            colorBFlat
    };

    /**
     * Every branch compares by getValue(), so any Semitone that shares a value with a constant
     * gets that constant's color. A null semitone fails at the first getValue() call. When nothing
     * matches, -1 is returned, which as an ARGB int is 0xFFFFFFFF, opaque white.
     */
    public static int colorFor(Semitone semitone) {
        if (semitone.getValue() == Semitone.C.getValue()) {
            return colorC;
        }

        if (semitone.getValue() == Semitone.CSharp.getValue()) {
            return colorCSharp;
        }

        if (semitone.getValue() == Semitone.D.getValue()) {
            return colorD;
        }

        if (semitone.getValue() == Semitone.EFlat.getValue()) {
            return colorEFlat;
        }

        if (semitone.getValue() == Semitone.E.getValue()) {
            return colorE;
        }

        if (semitone.getValue() == Semitone.F.getValue()) {
            return colorF;
        }

        if (semitone.getValue() == Semitone.FSharp.getValue()) {
            return colorFSharp;
        }

        if (semitone.getValue() == Semitone.G.getValue()) {
            return colorG;
        }

        if (semitone.getValue() == Semitone.AFlat.getValue()) {
            return colorAFlat;
        }

        if (semitone.getValue() == Semitone.A.getValue()) {
            return colorA;
        }

        if (semitone.getValue() == Semitone.BFlat.getValue()) {
            return colorBFlat;
        }

        if (semitone.getValue() == Semitone.B.getValue()) {
            return colorB;
        }

        return -1;
    }
}
