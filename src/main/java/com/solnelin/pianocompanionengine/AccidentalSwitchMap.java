/*
 * Builds a lookup table indexed by Accidental ordinal that gives each of eight sharp and flat
 * variants a case number from 1 to 8, so code can switch on the number instead of the constant.
 * The table is filled once, when the class loads.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Accidental;

public abstract class AccidentalSwitchMap {
    public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental;

    static {
        // Sized from the live enum, so any constant without a case here, such as Natural, keeps
        // the default 0.
        int[] iArr = new int[Accidental.values().length];
        try {
            iArr[Accidental.Sharp.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.Flat.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.DoubleSharp.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.DoubleFlat.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.TripleSharp.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.TripleFlat.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.QuadrupleSharp.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.QuadrupleFlat.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental = iArr;
    }
}
