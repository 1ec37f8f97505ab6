/*
 * Immutable metronome settings, defaulting to 120 bpm, 4 beats per bar, subdivision 1 and
 * cross-rhythm 0. The constructor stores values as given. withClampedValues and getSecondsPerBeat
 * pass them through of.p_2.c with fixed pairs of numbers before use, and copy$default builds a
 * variant chosen by a bit mask.
 */
package com.solnelin.pianocompanionengine.services;

/**
 * bpm: beats per minute.
 * beatsPerBar: beats in one bar/cycle.
 * subdivision: note divisions inside each beat.
 * crossRhythm: cross-rhythm count played against beatsPerBar.
 */
public final class MetronomeSettings {
  private final int bpm;
  private final int beatsPerBar;
  private final int subdivision;
  private final int crossRhythm;
  public static final int DEFAULT_CROSS_RHYTHM = 0;

  public MetronomeSettings() {
    this(120, 4, 1, DEFAULT_CROSS_RHYTHM);
  }

  public MetronomeSettings(int bpm, int beatsPerBar, int subdivision, int crossRhythm) {
    this.bpm = bpm;
    this.beatsPerBar = beatsPerBar;
    this.subdivision = subdivision;
    this.crossRhythm = crossRhythm;
  }

  // Copies the settings; each value whose mask bit is set is taken from the original.
  public static MetronomeSettings copy$default(MetronomeSettings settings, int bpm, int beatsPerBar,
          int subdivision, int crossRhythm, int mask) {
    // Mask bits 1, 2, 4 and 8 keep the original bpm, beatsPerBar, subdivision and crossRhythm;
    // e.g. mask 5 keeps bpm and subdivision and takes the other two from the arguments.
    int newBpm = (mask & 1) != 0 ? settings.bpm : bpm;
    int newBeatsPerBar = (mask & 2) != 0 ? settings.beatsPerBar : beatsPerBar;
    int newSubdivision = (mask & 4) != 0 ? settings.subdivision : subdivision;
    int newCrossRhythm = (mask & 8) != 0 ? settings.crossRhythm : crossRhythm;
    return new MetronomeSettings(newBpm, newBeatsPerBar, newSubdivision, newCrossRhythm);
  }

  public final int getBpm() {
    return this.bpm;
  }

  public final int getBeatsPerBar() {
    return this.beatsPerBar;
  }

  public final int getSubdivision() {
    return this.subdivision;
  }

  public final int getCrossRhythm() {
    return this.crossRhythm;
  }

  public final double getSecondsPerBeat() {
    // Floating-point division, e.g. if the call yields 120 the result is 0.5 seconds.
    return (double)60 / (double) of.p_2.c(this.bpm, 30, 250);
  }

  public final String getCrossRhythmLabel() {
      // Values 0 and 1 give an empty label; crossRhythm 3 with 4 beats gives "3:4".
      return this.crossRhythm < 2 ? "" : this.crossRhythm + ":" + this.beatsPerBar;
  }

  public final MetronomeSettings withClampedValues() {
    return new MetronomeSettings(of.p_2.c(this.bpm, 30, 250),
            of.p_2.c(this.beatsPerBar, 1, 12),
            of.p_2.c(this.subdivision, 1, JsonUtil.smallNumbers[3]),
            crossRhythm < 2 || crossRhythm > 9 ? DEFAULT_CROSS_RHYTHM : crossRhythm);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MetronomeSettings)) return false;

    MetronomeSettings that = (MetronomeSettings) o;

    if (bpm != that.bpm) return false;
    if (beatsPerBar != that.beatsPerBar) return false;
    if (subdivision != that.subdivision) return false;
    return crossRhythm == that.crossRhythm;
  }

  @Override
  public int hashCode() {
    // Combines all four fields that equals compares, so equal settings hash alike.
    int result = bpm;
    result = 31 * result + beatsPerBar;
    result = 31 * result + subdivision;
    result = 31 * result + crossRhythm;
    return result;
  }

  @Override
  public String toString() {
    return androidx.activity.b_2.t(new StringBuilder("MetronomeSettings(bpm=").append(bpm).append(", beatsPerBar=")
            .append(beatsPerBar).append(", subdivision=").append(subdivision).append(", crossRhythm="), crossRhythm, ')');
  }
}
