/*
 * Builds chord progressions for a sequencer track from scale degrees within a mode. A lazily
 * created table of ModeDegrees patterns can be listed whole or filtered by mode. fillTrack turns
 * one pattern into chords via ModeHarmony for a root note, while addChordsFromText parses typed
 * text where each token may be a Roman numeral, a degree digit or a chord name. Both filling
 * methods clear the track first, so their output replaces any existing items.
 */
package com.solnelin.pianocompanionengine.services;

import com.solnelin.pianocompanionengine.sequencer.Track;

import harmony.Mode;
import harmony.ModeHarmony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ChordGenerator {

    private ChordLibrary theory;
    /**
     * Null until getPatterns first runs; after that it holds the fixed-size list from
     * Arrays.asList, so adding or removing entries throws UnsupportedOperationException.
     */
    private List patterns = null;
    Random random = new Random();

    public ChordGenerator(ChordLibrary theory) {
        this.theory = theory;
    }

    /**
     * Accepts only whole numbers from 1 to 7; anything unparsable or out of range becomes a
     * RuntimeException, which addChordsFromText relies on to fall through to its next parser. For
     * example "8" parses as a number but is rejected as out of range.
     */
    public static int parseDegree(String s) {
        int degree;
        try {
            degree = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new RuntimeException("Invalid number " + s);
        }
        if (degree >= 1 && degree <= 7) {
            return degree;
        } else {
            throw new RuntimeException("Invalid note range: " + degree);
        }
    }

    private void initPatterns() {
        // Every pattern starts on degree 1, and within each mode the entries keep this order,
        // which getPatternsForMode preserves.
        patterns = Arrays.asList(
                //ionian
                new ModeDegrees(Mode.Ionian, 1, 5, 6, 4),
                new ModeDegrees(Mode.Ionian, 1, 3, 4, 2),
                new ModeDegrees(Mode.Ionian, 1, 4, 5, 1),
                new ModeDegrees(Mode.Ionian, 1, 6, 2, 5),
                new ModeDegrees(Mode.Ionian, 1, 6, 2, 4),
                new ModeDegrees(Mode.Ionian, 1, 2, 3, 4, 5),
                //dorian
                new ModeDegrees(Mode.Dorian, 1, 3, 4, 1),
                new ModeDegrees(Mode.Dorian, 1, 3, 4, 1, 7, 1),
                new ModeDegrees(Mode.Dorian, 1, 4, 5, 1),
                new ModeDegrees(Mode.Dorian, 1, 6, 7, 1),
                new ModeDegrees(Mode.Dorian, 1, 2, 5, 1),
                new ModeDegrees(Mode.Dorian, 1, 2, 4, 1),
                //phrygian
                new ModeDegrees(Mode.Phrygian, 1, 2, 3, 1),
                new ModeDegrees(Mode.Phrygian, 1, 2, 3, 6),
                new ModeDegrees(Mode.Phrygian, 1, 2, 6, 3),
                new ModeDegrees(Mode.Phrygian, 1, 3, 7, 1),
                new ModeDegrees(Mode.Phrygian, 1, 4, 1, 2, 1),
                new ModeDegrees(Mode.Phrygian, 1, 5, 1, 2, 1),
                //lydian
                new ModeDegrees(Mode.Lydian, 1, 2, 5, 1),
                new ModeDegrees(Mode.Lydian, 1, 4, 6, 1),
                new ModeDegrees(Mode.Lydian, 1, 5, 4, 6),
                new ModeDegrees(Mode.Lydian, 1, 2, 4, 5),
                new ModeDegrees(Mode.Lydian, 1, 2, 6, 4),
                new ModeDegrees(Mode.Lydian, 1, 6, 2, 5),
                //mixolydian
                new ModeDegrees(Mode.Mixolydian, 1, 7, 4, 4),
                new ModeDegrees(Mode.Mixolydian, 1, 2, 4, 1),
                new ModeDegrees(Mode.Mixolydian, 1, 2, 4, 7),
                new ModeDegrees(Mode.Mixolydian, 1, 2, 3, 4),
                new ModeDegrees(Mode.Mixolydian, 1, 2, 5, 7),
                new ModeDegrees(Mode.Mixolydian, 1, 6, 4, 5, 7, 1),
                new ModeDegrees(Mode.Mixolydian, 1, 4, 1, 7, 1),
                //aeolian
                new ModeDegrees(Mode.Aeolian, 1, 2, 4, 1),
                new ModeDegrees(Mode.Aeolian, 1, 2, 5, 1),
                new ModeDegrees(Mode.Aeolian, 1, 4, 7, 3),
                new ModeDegrees(Mode.Aeolian, 1, 6, 3, 7),
                new ModeDegrees(Mode.Aeolian, 1, 6, 7, 5),
                new ModeDegrees(Mode.Aeolian, 1, 4, 7, 1),
                new ModeDegrees(Mode.Aeolian, 1, 6, 7, 1),
                new ModeDegrees(Mode.Aeolian, 1, 4, 5, 1),
                //locrian
                new ModeDegrees(Mode.Locrian, 1, 2, 4, 7),
                new ModeDegrees(Mode.Locrian, 1, 5, 3, 2),
                new ModeDegrees(Mode.Locrian, 1, 3, 1, 2),
                new ModeDegrees(Mode.Locrian, 1, 3, 7, 1),
                new ModeDegrees(Mode.Locrian, 1, 4, 5, 1),
                new ModeDegrees(Mode.Locrian, 1, 7, 1, 7));
    }

    /**
     * Replaces the track's contents with one chord per degree, in pattern order, each looked up
     * through the harmony built for the pattern's mode and the given root, and each added with the
     * same bar, beat and beats arguments.
     */
    public void fillTrack(Track track, Semitone root, ModeDegrees degrees, int bar, int beat, int beats) {
        track.RemoveAll();
        ModeHarmony harmony = ModeHarmony.forMode(degrees.mode, theory);
        for (int i = 0; i < degrees.degrees.length; i++) {
            Chord chord = harmony.chordAt(root, degrees.degrees[i]);
            track.addItem(chord, bar, beat, beats, false);
        }
    }

    public void addChordsFromText(Track track, Semitone rootNote, ModeHarmony harmony, String chordsText, int bar, int beat, int beats) {

        // The track is cleared before the empty check, so null or blank text leaves it empty
        // rather than unchanged.
        track.RemoveAll();
        if (chordsText == null || chordsText.trim().length() == 0) {
            return;
        }
        // Splits on each single comma or space, so "I, 5 Am" yields "I", "", "5", "Am"; the empty
        // token between the comma and the space is skipped below.
        String[] chords = chordsText.trim().split(",| ");

        for (String c : chords) {
            c = c.trim();
            if (c.length() == 0) {
                continue;
            }
            Chord chord;
            // Tries three readings in order: Roman numeral, then plain degree digit, then a chord
            // name through the library. A token for which all three throw a RuntimeException is
            // dropped without error, so the remaining tokens still reach the track.
            try {
                int roman = RomanNumeral.fromRoman(c);
                chord = harmony.chordAt(rootNote, roman);
            } catch (RuntimeException ex) {
                try {
                    chord = harmony.chordAt(rootNote, parseDegree(c));
                } catch (RuntimeException ex2) {
                    try {
                        chord = theory.parseChord(c);
                    } catch (RuntimeException ex3) {
                        continue;
                    }
                }
            }
            track.addItem(chord, bar, beat, beats, false);
        }
    }

    /**
     * Returns a new list of the patterns whose mode is the same object as the argument, in table
     * order; it is empty when none match.
     */
    public ArrayList getPatternsForMode(Mode mode) {
        ArrayList patternsForMode = new ArrayList();
        for (ModeDegrees p : (List<ModeDegrees>) getPatterns()) {
            if (p.mode == mode) {
                patternsForMode.add(p);
            }
        }
        return patternsForMode;
    }

    public List getPatterns() {
        // Built on first request, so callers never receive null.
        if (patterns == null) {
            initPatterns();
        }
        return patterns;
    }
}
