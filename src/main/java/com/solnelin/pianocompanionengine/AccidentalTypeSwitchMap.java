/*
 * Ordinal table like AccidentalSwitchMap's, but only Flat, Natural and Sharp get cases 1 to 3, and
 * every other accidental maps to 0.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.Accidental;

public abstract class AccidentalTypeSwitchMap {
    public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental;

    static {
        int[] iArr = new int[Accidental.values().length];
        // Each store has its own try, so a constant missing at run time leaves its slot at 0 and
        // the rest still fill.
        try {
            iArr[Accidental.Flat.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.Natural.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Accidental.Sharp.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental = iArr;
    }
}
