/*
 * Orders Number values by ChordUtils.normalizePitchClass of each value minus a fixed offset, then
 * compares the two normalized results with Kotlin's compareValues; the offset is set once in the
 * constructor.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.Comparator;

public final class IntervalComparator implements Comparator {
   public final int offset;

   @Override
   public final int compare(Object first, Object second) {
      int value = ((Number) first).intValue();
      int offset = this.offset;
      return kotlin.comparisons.ComparisonsKt.compareValues(ChordUtils.normalizePitchClass(value - offset), ChordUtils.normalizePitchClass(((Number) second).intValue() - offset));
   }

   public IntervalComparator(int offset) {
      this.offset = offset;
   }
}
