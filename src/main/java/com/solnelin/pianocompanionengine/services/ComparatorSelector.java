/*
 * Compares two raw objects by casting both to the type that kind selects and handing their keys to
 * Kotlin compareValues. Kind 0 orders ChordAnalysis by score, 1 orders Pairs by their Integer
 * first, and 2 orders map entries by Double value in descending order. Kinds 3 and 4 order strings
 * by ChordFormatter.sortKeyOf, and 5, 6 and any other kind order Chords by bassInfo source.
 * Arguments of another type throw ClassCastException.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.Comparator;
import java.util.Map;

import kotlin.Pair;

/**
 * Comparator whose ordering is picked by kind.
 */
public final class ComparatorSelector implements Comparator {
  public final int kind;

  public ComparatorSelector(
          int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object a, Object b) {
    final int result;
    switch (this.kind) {
      case 0:
        result = kotlin.comparisons.ComparisonsKt.compareValues(((ChordAnalysis) a).getScore(),
                ((ChordAnalysis) b).getScore());
        break;
      case 1:
        result = kotlin.comparisons.ComparisonsKt.compareValues((Integer) ((Pair) a).getFirst(),
                (Integer) ((Pair) b).getFirst());
        break;
      case 2:
        // b and a are swapped so larger values come first, e.g. an entry of 0.9 sorts before one
        // of 0.4.
        result = kotlin.comparisons.ComparisonsKt.compareValues((Double) ((Map.Entry) b).getValue(),
                (Double) ((Map.Entry) a).getValue());
        break;
      case 3:
        result = kotlin.comparisons.ComparisonsKt.compareValues(
                ChordFormatter.sortKeyOf((String)a),
                ChordFormatter.sortKeyOf((String)b));
        break;
      case 4:
        result = kotlin.comparisons.ComparisonsKt.compareValues(
                ChordFormatter.sortKeyOf((String)a),
                ChordFormatter.sortKeyOf((String)b));
        break;
      case 5:
        // Both chords need a bassInfo, else NullPointerException.
        result = kotlin.comparisons.ComparisonsKt.compareValues(((Chord) a).bassInfo.getSource(),
                ((Chord) b).bassInfo.getSource());
        break;
      case 6:
        result = kotlin.comparisons.ComparisonsKt.compareValues(((Chord) a).bassInfo.getSource(),
                ((Chord) b).bassInfo.getSource());
        break;
      default:
        result = kotlin.comparisons.ComparisonsKt.compareValues(((Chord) a).bassInfo.getSource(),
                ((Chord) b).bassInfo.getSource());
    }

    return result;
  }
}
