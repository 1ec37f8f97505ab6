/*
 * Mutable pair of a note value and an accidental, with sharp and flat factories and equality over
 * both fields. Its string is the value, a colon, and NoteNames.compactAccidentalSymbol's form of
 * the accidental.
 */
package com.solnelin.pianocompanionengine.services;

/**
 * Pair of a note value and its accidental.
 */
public final class SpelledNote
{
  public Accidental accidental;
  public int noteValue;

  public SpelledNote(int noteValue, Accidental accidental) {
    this.noteValue = noteValue;
    this.accidental = accidental;
  }

  public static SpelledNote ofFlat(int noteValue) {
      return new SpelledNote(noteValue, Accidental.Flat);
    }

  public static SpelledNote ofSharp(int noteValue) {
      return new SpelledNote(noteValue, Accidental.Sharp);
    }

  @Override
  public boolean equals(Object o) {
      if (!(o instanceof SpelledNote)) return false;
      if (this == o) return true;
      else {
          SpelledNote other = (SpelledNote)o;
          // A null accidental equals only another null accidental.
          if (accidental == null ? other.accidental != null : !accidental.equals(other.accidental)) return false;
          else return noteValue == other.noteValue;
      }
    }

  @Override
  public int hashCode() {
      // A null accidental adds 0. Because the fields are public and mutable, changing one after
      // storing the note in a hash set or as a map key breaks lookup.
      return 31 * noteValue + (accidental == null ? 0 : accidental.hashCode());
    }

  @Override
  public String toString() {
      return "" + noteValue + ":" + NoteNames.compactAccidentalSymbol(accidental);
    }
}
