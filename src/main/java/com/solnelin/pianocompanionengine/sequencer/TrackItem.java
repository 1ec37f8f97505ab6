/*
 * Holds one sequencer step: either a chord, with its note formula taken from the chord, or a
 * silence, plus octave, repeat count and duration. A dirty flag records changes to the chord,
 * repeats or duration, for callers to read and reset with setDirty.
 */
package com.solnelin.pianocompanionengine.sequencer;

public class TrackItem {
    /**
     * Starts as a silence with octave 4, one repeat and duration 4, already marked dirty by
     * setChord.
     */
    public TrackItem() {
        this(null);
    }

    public TrackItem(TrackItemChord chord) {
        setChord(chord);
        octave = 4;
        repeats = 1;
        duration = 4;
    }

    private TrackItemType type;

    private int octave;

    public int getOctave() {
        return octave;
    }

    public void setOctave(int octave) {
        this.octave = octave;
    }

    private int repeats;

    public int getRepeats() {
        return repeats;
    }

    public void setRepeats(int repeats) {
        // Only an actual change marks the item dirty; the octave, type and formula setters never
        // do.
        if (this.repeats != repeats) {
            this.repeats = repeats;
            isDirty = true;
        }
    }

    private int[] formula;

    public TrackItemType getType() {
        return type;
    }

    public void setType(TrackItemType type) {
        this.type = type;
    }

    private float duration;


    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        // Exact float comparison: any differing value, however small, counts as a change.
        if (this.duration != duration) {
            this.duration = duration;
            isDirty = true;
        }
    }

    public int[] getFormula() {
        return formula;
    }

    public void setFormula(int[] formula) {
        this.formula = formula;
    }

    private TrackItemChord chord;

    public TrackItemChord getChord() {
        return chord;
    }

    /**
     * Type and formula follow the chord: non-null gives a Chord item using the chord's formula,
     * null gives a Silence with no formula; either way the item becomes dirty, even if the chord
     * is the same.
     */
    public void setChord(TrackItemChord chord) {
        if (chord != null) {
            type = TrackItemType.Chord;
            formula = chord.getFormula();
            this.chord = chord;
        } else {
            type = TrackItemType.Silence;
            this.chord = null;
            formula = null;
        }
        isDirty = true;
    }

    private boolean isDirty;

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean val) {
        this.isDirty = val;
    }

    /**
     * Formula comes from the chord copy; an item without a chord keeps its own type and formula.
     */
    public TrackItem copy() throws CloneNotSupportedException {
        final TrackItem copy = new TrackItem();
        copy.setOctave(this.getOctave());
        copy.setRepeats(this.getRepeats());
        copy.setDuration(this.getDuration());
        copy.setChord(this.getChord() != null ? this.getChord().copy() : null);
        // Type is copied after setChord because setChord resets it from the chord.
        copy.setType(this.getType());
        if (this.getChord() == null) {
            copy.setFormula(this.getFormula());
        }
        // Clears the dirty flag of this source item; the copy stays dirty from its own setChord
        // call.
        setDirty(false);
        return copy;
    }


}
