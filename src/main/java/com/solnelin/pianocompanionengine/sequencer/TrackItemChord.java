/*
 * Holds one chord placed in a sequencer track: its root and optional slash bass, interval formula,
 * names, inversion, arpeggio flag and its place relative to a scale. It is built from a Chord with
 * an optional bass and arpeggio flag, from a LibraryChord, or empty and then filled through
 * setters. Legacy integer root and bass fields sit beside the Semitone fields. getSemitone and
 * getBassSemitone prefer the Semitone and fall back to the integer, spelled with sharps.
 */
package com.solnelin.pianocompanionengine.sequencer;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;

public class TrackItemChord implements Cloneable {
  private int[] formula;

  private String name;
  private String buttonName;
  /**
   * Null until setRootNote is called; getRootNote unboxes it, so calling it before then throws
   * NullPointerException.
   */
  private Integer rootNote;
  /**
   * -1 marks no legacy bass; getBassSemitone only reads values above -1.
   */
  private Integer bassNote = -1;
  private int chordId;
  private Semitone semitone;
  private Semitone bassSemitone;
  private int inversion;
  private boolean isArpeggio = false;
  private String relativeChord;
  private int scalePosition;
  // chord group
  private int relativeChordType;

  public TrackItemChord() {
  }

  /**
   * A shallow clone, except that the formula gets its own array, so editing the copy's notes
   * leaves this chord's intact; a null formula throws NullPointerException.
   */
  public TrackItemChord copy() throws CloneNotSupportedException {
    TrackItemChord clone = (TrackItemChord) super.clone();
    clone.setFormula(new int[getFormula().length]);
    System.arraycopy(getFormula(), 0, clone.getFormula(), 0, getFormula().length);
    return clone;
  }

  /**
   * Copies just the scale-relative fields, leaving root, bass and formula as they are.
   */
  public void copyRelativeChordFrom(TrackItemChord chord) {
    scalePosition = chord.getScalePosition();
    relativeChord = chord.getRelativeChord();
    relativeChordType = chord.relativeChordType;
  }

  @Deprecated
  public int getBassNote() {
    return bassNote;
  }

  /**
   * Falls back to the legacy bassNote, spelled with sharps, only when no bassSemitone was set;
   * otherwise returns bassSemitone, which may be null. A bass on the chord's own root (as
   * JsonUtil.resetTrackKey sets it) is no slash bass and reads as null.
   */
  public Semitone getBassSemitone() {
    if (bassSemitone == null && bassNote != null && bassNote > -1)
      return Semitone.Companion.resolveSemitone(bassNote, Accidental.Sharp);
    // The legacy fallback above returns first, so only a set bassSemitone is tested here. floorMod
    // keeps a bass below the root non-negative: values 3 and 15 differ by -12, which becomes 0 and
    // reads as no bass.
    if (bassSemitone != null && getSemitone() != null && Math.floorMod(bassSemitone.getValue() - getSemitone().getValue(), 12) == 0)
      return null;
    return bassSemitone;
  }

  public String getButtonName() {
    return buttonName;
  }

  public int getChordId() {
    return chordId;
  }

  public int[] getFormula() { return formula; }

  public int getInversion() { return inversion; }

  public boolean getIsArpeggio() { return isArpeggio; }

  public String getName() { return name; }

  public String getRelativeChord() { return relativeChord; }

  @Deprecated
  public int getRootNote() {
    return rootNote;
  }

  public int getScalePosition() {
    return scalePosition;
  }

  /**
   * Null only when neither semitone nor rootNote was set.
   */
  public Semitone getSemitone() {
    if (semitone != null)
      return semitone;
    if (rootNote == null)
      return null;
    return Semitone.Companion.resolveSemitone(rootNote, Accidental.Sharp);
  }

  @Deprecated
  public void setBassNote(int bassNote) {
    this.bassNote = bassNote;
  }

  public void setBassSemitone(Semitone bassSemitone) { this.bassSemitone = bassSemitone; }

  public void setButtonName(String buttonName) { this.buttonName = buttonName; }

  public void setChordId(int chordId) { this.chordId = chordId; }

  public void setFormula(int[] formula) {
    this.formula = formula;
  }

  public void setInversion(int inversion) { this.inversion = inversion; }

  public void setIsArpeggio(boolean isArpeggio) { this.isArpeggio = isArpeggio; }

  public void setName(String name) {
    this.name = name;
  }

  public void setRelativeChord(String relativeChord) { this.relativeChord = relativeChord; }

  @Deprecated
  public void setRootNote(int rootNote) {
    this.rootNote = rootNote;
  }

  public void setScalePosition(int scalePosition) { this.scalePosition = scalePosition; }

  public void setSemitone(Semitone semitone) { this.semitone = semitone; }

  public void setRelativeChord(Chord chord) {
    if (chord != null && chord.bassInfo != null) {
      // bassInfo's source counts from 1 and is stored counting from 0, so source 1 gives
      // scalePosition 0.
      this.scalePosition = chord.bassInfo.getSource() - 1;
      this.relativeChord = chord.bassInfo.getValue();
      if (chord.group != null)
        this.relativeChordType = chord.group.getValue();
    } else {
      this.scalePosition = 0;
      this.relativeChord = null;
    }
  }

  public TrackItemChord(Chord chord) {
    this(chord, null, false);
  }

  public TrackItemChord(Chord chord, Semitone bass, boolean isArpeggio) {
    this.chordId = chord.position;
    this.inversion = chord.inversion;
    this.setSemitone(chord.root);
    this.setBassSemitone(bass);
    // The chord's notes array is stored itself, not copied, so later changes to chord.notes show
    // through this item.
    this.formula = chord.notes;
    this.name = chord.suffix;
    if (chord.bassInfo != null) {
      this.setRelativeChord(chord);
    }
    this.buttonName = chord.title;
    this.isArpeggio = isArpeggio;
  }

  /**
   * Leaves inversion 0, button name and relative chord null, no bass, and arpeggio off.
   */
  public TrackItemChord(LibraryChord chord) {
    this.chordId = chord.getChordId();
    this.setSemitone(chord.getSemitone());
    this.formula = chord.getFormula();
    this.name = chord.getName();
  }

}
