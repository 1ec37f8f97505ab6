package com.solnelin.pianocompanionengine.services;

import java.util.Arrays;
import java.util.UUID;

/**
 * A Scale class.
 */
public final class Scale implements Cloneable {

    /**
     * an Uuid of the scale.
     */
    public UUID uuid;

    /**
     * Creates a Piano scale
     *
     * @param tonic            a scale tonic
     * @param defaultAccidental a scale default accidental
     * @param notes            a scale notes.
     */
    public Scale(Semitone tonic, Accidental defaultAccidental, int[] notes) {
        this.tonic = tonic;
        this.defaultAccidental = defaultAccidental;
        this.notes = notes;
    }

    /**
     * Creates a Piano scale
     *
     * @param key the scale key index.
     * @param name the scale name(e.g. Augmented)
     * @param notes the scale notes.
     * @param accidentals the per-note accidentals, may be null.
     */
    public Scale(int key, String name, int[] notes, SpelledNote[] accidentals) {
        this(key, name, notes, accidentals, Direction.None);
    }

    /**
     * Creates a Piano scale.
     *
     * @param key         the scale key index.
     * @param name        the scale name(e.g. Augmented)
     * @param notes       the scale notes.
     * @param accidentals the per-note accidentals, may be null.
     * @param direction   the scale direction.
     */
    public Scale(int key, String name, int[] notes, SpelledNote[] accidentals, Direction direction) {
        this.key = key;
        // Corrects the fourth note of these two scales when it is zero.
        if ((name.equals("Raga Suha Kanada") || name.equals("Maqam Nahawand")) && notes[3] == 0) {
            // This writes into the caller's array, because notes is stored below without a copy.
            // These two names also need at least four notes, since this check runs before the try
            // block.
            notes[3] = 3;
        }
        this.name = name;
        this.notes = notes;
        this.accidentals = accidentals;
        // Direction is inferred from the first two notes. A scale with one note, or with a rising
        // first step, is never descending.
        descending = notes.length > 1 && notes[0] > notes[1];
        // Any failure while computing intervals is rethrown with the name and key, including the
        // one from an empty notes array at notes[0].
        try {
            computeIntervals(notes);
        } catch (Exception ex) {
            throw new RuntimeException("Invalid notes: " + name + " " + key, ex);
        }
    }

    /**
     * Fills intervals so that slot i-1 holds the gap from note i-1 to note i, and the last slot
     * holds the gap from the last note to the octave. Notes are reduced modulo 7 to index
     * Semitone.Notes. With values 0, 4, 7 ascending, the intervals are 4, 3, 5.
     */
    public void computeIntervals(int[] notes) {
        intervals = new int[notes.length];
        Semitone tonic = Semitone.Notes[notes[0] % 7];
        for (int i = 1; i < notes.length; i++) {
            // The accidental is looked up by position i, not by the note's value. Default becomes
            // null before ReplaceAccidental, and a null result falls back to the plain semitone.
            Accidental accidental = getAccidentalAt(i);
            Semitone semitone = Semitone.Notes[notes[i] % 7];
            if (accidental == Accidental.Default) {
                accidental = null;
            }
            Semitone note = semitone.ReplaceAccidental(accidental);
            if (note == null) {
                note = semitone;
            }
            int interval = Math.abs(tonic.getValue() - note.getValue());
            // A descending first step wraps through the octave. A tonic of value 0 and a next note
            // of value 10 give |10 - 12| = 2.
            if (i == 1 && descending) {
                interval -= 12;
                interval = Math.abs(interval);
            }
            intervals[i - 1] = interval;
            // Each gap is measured from the previous note, not from the first one.
            tonic = note;
        }
        // Closes the cycle: ascending measures up to 12, and descending measures down to 0.
        if (!descending) {
            intervals[notes.length - 1] = Math.abs(tonic.getValue() - 12);
        } else {
            intervals[notes.length - 1] = Math.abs(tonic.getValue());
        }
    }

    /**
     * Counts number of semitone accidentals.
     *
     * @param accidental an accidental for counting (null counts notes without an accidental).
     * @return Number of accidentals.
     */
    public int countAccidentals(Accidental accidental) {
        // The semitones array must be assigned before this is called, because no constructor sets
        // it. A flat or sharp query adds NoteNames.accidentalOffset for each matching note instead
        // of adding one.
        int count = 0;
        for (Semitone note : formula) {
            if (accidental == null) {
                if (note.getAccidental() == accidental) {
                    count++;
                }
            } else if (NoteNames.isFlat(accidental)) {
                if (NoteNames.isFlat(note.getAccidental())) {
                    count += NoteNames.accidentalOffset(note.getAccidental());
                }
            } else if (NoteNames.isSharp(accidental)) {
                if (NoteNames.isSharp(note.getAccidental())) {
                    count += NoteNames.accidentalOffset(note.getAccidental());
                }
            }
        }
        return count;
    }

    /**
     * Absolute (C at zero) pitches of the notes to make the scale.
     *
     * @return Array of values.
     */
    public int[] getNoteValues() {
        // Keeps the pitches monotonic by adding 12 whenever a value falls below the previous
        // adjusted one. For example, 9, 11, 0, 2 becomes 9, 11, 12, 14. Descending scales start 12
        // higher and subtract 12 instead.
        int[] values = new int[formula.length];

        for (int i = 0; i < values.length; i++) {
            if (descending) {
                values[i] = formula[i].getValue() + 12;
            } else {
                values[i] = formula[i].getValue();
            }
            if (i > 0) {
                if (descending) {
                    if (values[i - 1] < values[i]) {
                        values[i] = values[i] - 12;
                    }
                } else {
                    if (values[i - 1] > values[i]) {
                        values[i] = values[i] + 12;
                    }
                }
            }
        }
        return values;
    }

    /**
     * Absolute (C at zero) pitches of the notes to make the scale including accidentals.
     *
     * @return Array of values.
     */
    public SpelledNote[] getAccidentalPositions() {
        // Same wrapping as getNoteValues, but in steps of 7 letter positions instead of 12
        // semitones.
        SpelledNote[] values = new SpelledNote[formula.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = formula[i].ToAccidentalPosition();
            if (descending) {
                values[i].noteValue += 7;
            } else {
                values[i].noteValue = values[i].noteValue;
            }
            if (i > 0) {
                if (descending) {
                    if (values[i - 1].noteValue < values[i].noteValue) {
                        values[i].noteValue = values[i].noteValue - 7;
                    }
                } else {
                    if (values[i - 1].noteValue > values[i].noteValue) {
                        values[i].noteValue = values[i].noteValue + 7;
                    }
                }
            }
        }
        return values;
    }

    public int[] notes;

    public SpelledNote[] accidentals;

    /**
     * Intervals between consecutive notes.
     */
    public int[] intervals;

    public Accidental defaultAccidental;


    @Override
    public Object clone() {
        // Scale implements Cloneable, so super.clone() does not throw here. The copy shares all
        // arrays and references with the original.
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    /**
     * Returns a shallow copy of the scale.
     *
     * @return Clone of the scale.
     */
    /** Takes another scale's name, notes and spelling; the key, root and uuid stay this scale's. */
    public void copyFrom(Scale other) {
        name = other.name;
        notes = other.notes;
        accidentals = other.accidentals;
        intervals = other.intervals;
        descending = other.descending;
        formula = other.formula;
    }

    public Scale copy() {
        // Shallow, so changing notes or semitones on the copy also changes them on this scale.
        Scale scale = (Scale) clone();
        return scale;
    }


    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof Scale) {
            Scale o = (Scale) obj;
            // Only the semitones are compared; name, key and direction are ignored. Two scales
            // whose semitones are both null count as equal.
            return Arrays.equals(this.formula, o.formula);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(formula);
    }

    /**
     * A scale name.
     */
    public String name;


    public SpelledNote[] getNoteAccidentals() {
        SpelledNote[] positions = new SpelledNote[notes.length];
        for (int i = 0; i < notes.length; i++) {
            Accidental accidental = getAccidentalAt(i);
            // An entry that holds a null accidental is reported as Default.
            if (accidental == null) accidental = Accidental.Default;
            positions[i] = new SpelledNote(notes[i], accidental);
        }
        return positions;
    }

    public Accidental getAccidentalAt(final int index) {
        if (accidentals == null) {
            return Accidental.Default;
        }
        // The index is reduced modulo 12 and matched against each entry's noteValue. The first
        // match wins, and no match, or a null accidentals array, gives Default.
        int noteValue = index % 12;
        for (SpelledNote t : accidentals) {
            if (t.noteValue == noteValue) {
                return t.accidental;
            }
        }
        return Accidental.Default;
    }

    public String getDisplayName() {
        return (root == null ? "" : root + " ") + name;
    }

    /**
     * A scale important index or key.
     */
    public int key;

    /**
     * A scale tonic.
     */
    public Semitone tonic;

    /**
     * A scale direction.
     */
    public boolean descending;

    /** The scale's catalogue id, kept in key. */
    public int getId() {
        return key;
    }

    public void setId(int id) {
        this.key = id;
    }

    public boolean isDescending() {
        return descending;
    }

    /**
     * A semitones that make notes.
     */
    public Semitone[] formula;

    /**
     * A Semitone root that used for Scale definition.
     */
    public Semitone root;

    public Scale base;


    public boolean containsAllNotes(Integer[] all) {
        int[] noteValues = getNoteValues();
        for (int i = 0; i < all.length; i++) {
            // Null elements fail on unboxing. An empty input returns true.
            int value = all[i];
            boolean contains = false;
            for (int j = 0; j < noteValues.length; j++) {
                // Comparison is by pitch class. Java's % keeps the sign, so -1 never matches pitch
                // 11.
                if (value % 12 == noteValues[j] % 12) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return false;
            }
        }
        return true;
    }

    public boolean matchesNotes(Integer[] notes) {
        int[] noteValues = getNoteValues();

        int matches = 0;
        // Every input element is counted, so a duplicate that matches counts twice.
        for (int value : notes) {
            for (int noteValue : noteValues) {
                if (value % 12 == noteValue % 12) {
                    matches++;
                    break;
                }
            }
        }

        // The input must have exactly as many notes as the scale, with at most one that does not
        // match. For a 7-note scale, 7 inputs with 6 matching give true.
        return notes.length == this.formula.length && matches >= this.formula.length - 1;
    }


}
