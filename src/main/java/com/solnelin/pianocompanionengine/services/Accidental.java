/*
 * Maps each accidental to a distinct integer code, a single set bit except Default at zero, and
 * converts codes back to constants.
 */
package com.solnelin.pianocompanionengine.services;

public enum Accidental {
    Default(0), Sharp(1), Flat(0b10), Natural(0b100),
    DoubleFlat(0b1000), DoubleSharp(0b10000), TripleFlat(0b100000), TripleSharp(0b1000000),
    QuadrupleFlat(0b10000000), QuadrupleSharp(0b100000000);

    private final int value;

    private Accidental(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * Linear search over all constants; a code that matches none, such as 3 (Sharp and Flat bits
     * together), returns null.
     */
    public static Accidental fromInt(int interval) {
        for (Accidental a : Accidental.values()) {
            if (a.toInt() == interval) {
                return a;
            }
        }
        return null;
    }
}
