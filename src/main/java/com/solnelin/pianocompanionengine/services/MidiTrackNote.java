/*
 * Immutable value holding a note number, an octave, a playing index and a duration in beats, which
 * addMidiTrackNotes reads to place one MIDI note. Equality, hashing and text form all cover
 * exactly these four fields.
 */
package com.solnelin.pianocompanionengine.services;

public final class MidiTrackNote {
    public final int note;
    public final int octave;
    public final int playingIndex;
    public final int playingDuration;

    public MidiTrackNote(int note, int octave, int playingIndex, int playingDuration) {
        this.note = note;
        this.octave = octave;
        this.playingIndex = playingIndex;
        this.playingDuration = playingDuration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MidiTrackNote) {
                MidiTrackNote other = (MidiTrackNote) obj;
                if (this.note == other.note && this.octave == other.octave && this.playingIndex == other.playingIndex && this.playingDuration == other.playingDuration) {

                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiplier 31, so two notes that are equal by equals always
        // get the same hash.
        return ((this.note * 31 + this.octave) * 31 + this.playingIndex) * 31 + this.playingDuration;
    }

    @Override
    public String toString() {
        return "MidiTrackNote(note=" + this.note + ", octave=" + this.octave + ", playingIndex=" + this.playingIndex + ", playingDuration=" + this.playingDuration + ")";
    }
}
