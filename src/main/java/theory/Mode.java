package theory;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.Semitone;

/**
 * The triads of one mode: for each 1-based scale degree, the chord built from the mode's own
 * notes (degree, third and fifth above it), looked up in the chord catalog.
 */
public final class Mode {
    /** Chord catalog ids of the triad types a mode can hold. */
    private static final int MAJOR_ID = 10;
    private static final int MINOR_ID = 11;
    private static final int DIMINISHED_ID = 12;
    private static final int AUGMENTED_ID = 13;

    public final ModeType type;
    private final ChordFinder chordFinder;

    private Mode(ModeType type, ChordFinder chordFinder) {
        this.type = type;
        this.chordFinder = chordFinder;
    }

    public static Mode create(ModeType type, ChordFinder chordFinder) {
        return new Mode(type, chordFinder);
    }

    /**
     * The untransposed catalog chord of the triad on a degree; its position is the triad type
     * (10 major, 11 minor, 12 diminished, 13 augmented).
     */
    public Chord getDegree(int degree) {
        int root = type.offsetOf(degree);
        int third = Math.floorMod(type.offsetOf(degree + 2) - root, 12);
        int fifth = Math.floorMod(type.offsetOf(degree + 4) - root, 12);
        int id;
        if (third == 4) {
            id = fifth == 8 ? AUGMENTED_ID : MAJOR_ID;
        } else {
            id = fifth == 6 ? DIMINISHED_ID : MINOR_ID;
        }
        return chordFinder.getChordById(id);
    }

    /**
     * The triad on a degree of this mode played from the given tonic, in root position. The
     * degree's root is spelled with flats when the tonic is a flat note, else with sharps.
     */
    public Chord buildChord(int degree, Semitone tonic) {
        Accidental spelling = tonic.getAccidental() == Accidental.Flat ? Accidental.Flat : Accidental.Sharp;
        Semitone root = tonic.Add(type.offsetOf(degree), spelling);
        return chordFinder.transposeChord(0, getDegree(degree), root);
    }
}
