package com.solnelin.pianocompanionengine.services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * A class of a Chord.
 */
public final class Chord implements Cloneable {
    /**
     * An Uuid of a chord.
     */
    public UUID uuid;

    /**
     * A chord position.
     */
    public int position;

    /**
     * A chord group.
     */
    public ChordGroup group;

    /** The chord's group (its quality: common, ninths, ...), as list rows and the store read it. */
    public ChordGroup getQuality() {
        return group;
    }

    /**
     * A chord inversion.
     */
    public int inversion;

    /**
     * A root note of a chord.
     */
    public Semitone root;

    /**
     * A bass note in a chord.
     */
    public Semitone bass;

    /**
     * A chord index which bass semitone is located at.
     */
    public final Integer bassIndex;

    public RemoteSettingValue bassInfo;

    /**
     * A title.
     */
    public String title;

    public String suffix;

    public SpelledNote[] alterations;

    public SpelledNote[] explicitAlterations;

    public boolean hasExplicitNotes;

    /**
     * A string name of a chord.
     */
    public String fullName;

    /**
     * Chord semitone values.
     */
    public int[] notes;


    /**
     * Index of the last note.
     */
    public final int highestIndex;


    /**
     * Adds an alteration to the chord by replacing the alterations array with an extended copy.
     *
     * @param alteration An alteration that adds to the chord.
     */
    public void addAlteration(SpelledNote alteration) {

        // A null alterations field is treated as empty, because Arrays.asList rejects a null array.
        ArrayList<SpelledNote> alterations = this.alterations == null ? new ArrayList<SpelledNote>()
                : new ArrayList<SpelledNote>(Arrays.asList(this.alterations));
        alterations.add(alteration);
        this.alterations = alterations.toArray(new SpelledNote[alterations.size()]);

    }

    /**
     * Creates a deep copy of the chord.
     *
     * @return the copy.
     */
    public Chord deepCopy() {
        Chord chord = (Chord) clone();
        // A null alterations array becomes an empty array in the copy, not null.
        int len = this.alterations == null ? 0 : this.alterations.length;
        SpelledNote[] syncAlterations = new SpelledNote[len];
        for (int i = 0; i < syncAlterations.length; i++) {
            SpelledNote x = this.alterations[i];
            syncAlterations[i] = new SpelledNote(x.noteValue, x.accidental);
        }
        chord.alterations = syncAlterations;

        // Unlike alterations, a null explicitAlterations stays null in the copy; notes must be
        // non-null here. Root, bass, group and bassInfo stay shared with the original.
        if (this.explicitAlterations != null) {
            syncAlterations = new SpelledNote[this.explicitAlterations.length];
            for (int i = 0; i < syncAlterations.length; i++) {
                SpelledNote src = this.explicitAlterations[i];
                syncAlterations[i] = new SpelledNote(src.noteValue, src.accidental);
            }
            chord.explicitAlterations = syncAlterations;
        }

        chord.notes = this.notes.clone();
        return chord;
    }

    /**
     * Creates a chord titled by its root.
     *
     * @param root   a root of the chord
     * @param suffix a chord suffix (e.g. sus4)
     * @param notes  an array of the chord semitones relative to the root 0
     * @param group  chord group
     */
    public Chord(Semitone root, String suffix, int[] notes, ChordGroup group) {
        // root.getName() runs before root is assigned, so root must be non-null. The this(...)
        // call has to come first, which is why root is set afterwards.
        this(root.getName(), null, suffix, notes, null, null, false, group, null);
        this.root = root;
    }

    /**
     * Creates a chord with the given title.
     *
     * @param title a title of the chord
     * @param suffix a chord suffix (e.g. sus4)
     * @param notes an array of the chord semitones relative to the root 0 in a Octave
     * @param group chord group
     */
    public Chord(String title, String suffix, int[] notes, ChordGroup group) {
        this(title, null, suffix, notes, null, null, false, group, null);
    }

    public Chord(String title, String suffix, int[] notes, SpelledNote[] alterations, Integer bassIndex, Boolean lockedFlag, ChordGroup group) {
        this(title, null, suffix, notes, alterations, bassIndex, lockedFlag, group, null);
    }

    public Chord(String title, String titleOverride, String suffix, int[] notes, SpelledNote[] alterations, ChordGroup group) {
        this(title, titleOverride, suffix, notes, alterations, null, false, group, null);
    }

    /**
     * Chord entry point.
     *
     * @param title
     * @param titleOverride
     * @param suffix
     * @param notes
     * @param alterations
     * @param bassIndex
     * @param lockedFlag
     * @param group
     * @param explicitAlterations
     */
    public Chord(String title, String titleOverride, String suffix, int[] notes, SpelledNote[] alterations, Integer bassIndex, Boolean lockedFlag,
                 ChordGroup group, SpelledNote[] explicitAlterations) {

        this.group = group;
        if (titleOverride == null) {
            this.title = title;
        } else {
            this.title = titleOverride;
        }
        // Explicit alterations replace both the given notes and the given alterations. Notes
        // become their pitches, and alterations keep only entries whose accidental is not Default,
        // keyed by position. For example, [(0,Default), (2,Flat), (4,Default)] gives alterations
        // [(1,Flat)].
        if (explicitAlterations != null) {
            this.hasExplicitNotes = true;
            this.explicitAlterations = explicitAlterations;
            ArrayList<SpelledNote> alls = new ArrayList<SpelledNote>();
            int[] newNotes = new int[explicitAlterations.length];
            for (int j = 0; j < explicitAlterations.length; j++) {
                SpelledNote alteration = explicitAlterations[j];
                newNotes[j] = NoteNames.pitchOf(alteration.noteValue, alteration.accidental);
                if (alteration.accidental != Accidental.Default) {
                    alls.add(new SpelledNote(j, alteration.accidental));
                }
            }
            alterations = alls.toArray(new SpelledNote[alls.size()]);
            notes = newNotes;
        }
        // fullName always takes the title argument, even when titleOverride replaces this.title.
        this.fullName = title;
        this.suffix = suffix;
        this.bassIndex = bassIndex;

        this.alterations = alterations;

        this.notes = notes;
        this.lockedFlag = lockedFlag;
        // notes must be non-null; an empty array gives -1.
        highestIndex = notes.length - 1;
    }

    /**
     * Is chord locked flag value.
     */

    public final Boolean lockedFlag;

    /**
     * Checks for an explicit note with the given value and accidental (any accidental if null).
     *
     * @param noteValue
     * @param accidental
     * @return
     */
    public boolean hasAlteredNote(int noteValue, Accidental accidental) {
        // The constructors leave explicitAlterations null unless explicit alterations are given.
        if (explicitAlterations == null) {
            return false;
        }
        if (accidental == null) {
            for (SpelledNote explicitAlteration : explicitAlterations) {
                if (explicitAlteration.noteValue == noteValue) {
                    return true;
                }
            }
        } else {
            for (SpelledNote explicitAlteration : explicitAlterations) {
                if (explicitAlteration.noteValue == noteValue && accidental.equals(explicitAlteration.accidental)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the chord have natural note?
     *
     * @param noteValue
     * @return
     */
    public boolean hasNaturalNote(int noteValue) {
        if (explicitAlterations == null) {
            return false;
        }
        for (SpelledNote explicitAlteration : explicitAlterations) {
            // Natural means the entry's accidental equals Default.
            if (explicitAlteration.noteValue == noteValue && Accidental.Default.equals(explicitAlteration.accidental)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the string representation of the chord.
     *
     * @return
     */
    public String getDisplayName() {
        // The inversion is shown only when it is positive; 0 adds nothing.
        return (root == null ? "" : root.getName() + " ") + suffix + (inversion > 0 ? " (" + inversion + ")" : "");
    }

    /**
     * Creates a shallow copy of the object; the copy shares its arrays with the original.
     *
     * @return
     */
    @Override
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    /**
     * Implementation of {@link Object#equals(Object)}.
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof Chord) {
            Chord o = (Chord) obj;
            // Only position, inversion and root are compared; two null roots are equal.
            // Title, suffix and notes are ignored.
            return (this.position == o.position && this.inversion == o.inversion
                    && (this.root == null ? o.root == null : this.root.equals(o.root)));
        }

        return false;
    }

    /**
     * Implements {@link Object#toString} method converts the object to String representation.
     *
     * @return An object string representation.
     */
    @Override
    public String toString() {
        // No separator is placed between root and title.
        return (root == null ? "" : root.toString()) + title + " " + position + " " + (inversion > 0 ? inversion + "inv" : "")
                ;
    }

    public boolean matchesAllSemitones(Semitone[] semitones) {
        // Null arrays give false. An empty notes array gives true, because nothing has to be
        // found.
        if (this.notes == null || semitones == null) {
            return false;
        }

        for (int i = 0; i < this.notes.length; i++) {
            int value = this.notes[i];
            boolean contains = false;
            for (int j = 0; j < semitones.length; j++) {
                Semitone semitone = semitones[j];
                // Null entries in semitones are skipped. Matching is by pitch class, so 12 matches
                // a semitone of value 0.
                if (semitone != null && value % 12 == semitone.getValue() % 12) {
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

    public boolean containsAllPitches(Integer[] all) {
        for (int i = 0; i < all.length; i++) {
            int value = all[i];
            boolean contains = false;
            for (int j = 0; j < this.notes.length; j++) {
                // Unlike matchesAllSemitones, this compares exact values, so 12 does not match 0.
                if (this.notes[j] == value) {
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

    public boolean hasThirdAltered() {
        // Each pair tests the explicit entries at note values 2 and 4 together. Any one of the
        // four combinations gives true.
        return (this.hasNaturalNote(2) && this.hasNaturalNote(4)) ||
                (this.hasAlteredNote(2, Accidental.Flat) && this.hasNaturalNote(4)) ||
                (this.hasNaturalNote(2) && this.hasAlteredNote(4, Accidental.Sharp)) ||
                (this.hasAlteredNote(2, Accidental.Flat) && this.hasAlteredNote(4, Accidental.Flat));
    }

}
