/*
 * Pairs a mode with a sequence of scale degrees and renders that sequence as comma-separated text,
 * either as chord names for a root note or as Roman numerals whose case shows chord quality.
 */
package com.solnelin.pianocompanionengine.services;

import harmony.DegreeChord;
import harmony.Mode;
import harmony.ModeHarmony;

import utils.StringJoinUtils;

public class ModeDegrees {

    public Mode mode;
    public int[] degrees;

    public ModeDegrees(Mode mode, int... degrees) {
        this.mode = mode;
        this.degrees = degrees;
    }

    public String chordNames(ModeHarmony harmony, Semitone semitone) {
        // The local array shadows the degrees field, so the field is read through this.degrees.
        String[] degrees = new String[this.degrees.length];

        for (int i = 0; i < this.degrees.length; i++) {
            Chord chord = harmony.chordAt(semitone, this.degrees[i]);
            degrees[i] = chord.getRoot() + chord.getCode();
        }
        return StringJoinUtils.join(degrees, ", ");
    }

    public String degreeNames(ModeHarmony harmony, Semitone semitone) {
        String[] degrees = new String[this.degrees.length];

        for (int i = 0; i < this.degrees.length; i++) {
            DegreeChord cd = harmony.degreeChord(this.degrees[i]);
            // Minor chords get the lowercased numeral, diminished ones the lowercased numeral plus
            // a degree sign, and all others the numeral as returned.
            if (cd.chord.getId() == ChordLibrary.Companion.minorId()) {
                degrees[i] = RomanNumeral.toUnicodeRoman(this.degrees[i]).toLowerCase();
            } else if (cd.chord.getId() == ChordLibrary.Companion.diminishedId()) {
                degrees[i] = RomanNumeral.toUnicodeRoman(this.degrees[i]).toLowerCase() + "°";
            } else {
                degrees[i] = RomanNumeral.toUnicodeRoman(this.degrees[i]);
            }
        }
        return StringJoinUtils.join(degrees, ", ");
    }
}
