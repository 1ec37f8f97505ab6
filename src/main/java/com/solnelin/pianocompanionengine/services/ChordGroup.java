/*
 * Chord groups, each holding a string key and an int code; parse turns a stored code back into its
 * group.
 */
package com.solnelin.pianocompanionengine.services;

public enum ChordGroup {
    CommonChords("common_chords", 0),
    Ninths("ninths", 2),
    Elevenths("elevenths", 3),
    Thirteenths("thirteenths", 4),
    Sevenths("sevenths", 8),
    SecondaryDominant("secondary_dominant", 16),
    SecondaryLeadingTone("secondary_leading_tone", 32),
    Other("other", 64);

    /**
     * The codes are not in sequence (0, 2, 3, 4, then 8 up to 64 by doubling), so ordinal() and
     * getValue() differ for every group except CommonChords.
     */
    ChordGroup(String name, int value) {
        this.name = name;
        this.value = value;
    }

    String name;
    int value;

    /**
     * Reverses getValue for the eight codes; any other code, such as 1 or 5, throws a
     * RuntimeException instead of returning null.
     */
    public static ChordGroup parse(int value) {
        switch (value) {
            case 0:
                return CommonChords;
            case 8:
                return Sevenths;
            case 2:
                return Ninths;
            case 3:
                return Elevenths;
            case 4:
                return Thirteenths;
            case 16:
                return SecondaryDominant;
            case 32:
                return SecondaryLeadingTone;
            case 64:
                return Other;
            default:
                throw new RuntimeException("Unsupported group: " + value);
        }
    }

    public String getName() {
        return name;
    }

    /** The same key as getName, for Kotlin callers, where getName() on an enum resolves to Enum.name(). */
    public String getKey() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
