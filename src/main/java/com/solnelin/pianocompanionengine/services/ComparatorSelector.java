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
    // Each kind casts its arguments to a different type, and passing the wrong type throws
    // ClassCastException.
    switch (this.kind) {
      case 0:
        result = ye.a_2.b(((ChordAnalysis) a).score,
                ((ChordAnalysis) b).score);
        break;
      case 1:
        result = ye.a_2.b((Integer) ((Pair) a).e,
                (Integer) ((Pair) b).e);
        break;
      case 2:
        // Arguments go in as b then a, the reverse of every other case.
        result = ye.a_2.b((Double) ((Map.Entry) b).getValue(),
                (Double) ((Map.Entry) a).getValue());
        break;
      case 3:
        result = ye.a_2.b(
                ChordNameFormatter.sortKeyOf((String)a),
                ChordNameFormatter.sortKeyOf((String)b));
        // Kinds 3 and 4 compare alike. So do 5, 6 and any other value, which all need non-null
        // bassInfo.
        break;
      case 4:
        result = ye.a_2.b(
                ChordNameFormatter.sortKeyOf((String)a),
                ChordNameFormatter.sortKeyOf((String)b));
        break;
      case 5:
        result = ye.a_2.b(((Chord) a).bassInfo.source,
                ((Chord) b).bassInfo.source);
        break;
      case 6:
        result = ye.a_2.b(((Chord) a).bassInfo.source,
                ((Chord) b).bassInfo.source);
        break;
      default:
        result = ye.a_2.b(((Chord) a).bassInfo.source,
                ((Chord) b).bassInfo.source);
    }

    return result;
  }
}
