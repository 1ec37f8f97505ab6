/*
 * Holds fixed limits and presets for metronome settings and clamps or validates user values
 * against them through a single shared instance.
 */
package com.solnelin.pianocompanionengine.services;

import kotlin.ranges.RangesKt;

public final class MetronomeSettings2 {
   public static final MetronomeSettings2 INSTANCE;
   public static final int[] beatValues;
   public static final int[] tempoPresets;
   public static final int defaultBeatUnit = 8;

   private MetronomeSettings2() {
   }

   public final int clampBeatsPerMeasure(int beats) {
      return RangesKt.coerceIn(beats, 1, 12);
   }

   public final int clampTempo(int bpm) {
      return RangesKt.coerceIn(bpm, 30, 250);
   }

   /**
    * Subdivision modes 2 to 9 pass through; any other value, including 1, maps to 0.
    */
   public final int validateSubdivision(int mode) {
      return mode >= 2 && mode <= 9 ? mode : 0;
   }

   public final int clampBeatIndex(int index) {
      int[] values = beatValues;
      // The upper bound is the last beatValues entry, 4, so 7 becomes 4 and 0 becomes 1.
      return RangesKt.coerceIn(index, 1, values[values.length - 1]);
   }

   public final boolean isSubdivision(int mode) {
      return mode > 1;
   }

   public final String getSubdivisionKey(int mode) {
      // Only modes 2, 3 and 4 have their own key; every other value falls back to the quarter key.
      switch (mode) {
         case 2:
            return "metronome_sub_eighth";
         case 3:
            return "metronome_sub_triplet";
         case 4:
            return "metronome_sub_sixteenth";
         default:
            return "metronome_sub_quarter";
      }
   }

   static {
      INSTANCE = new MetronomeSettings2();
      beatValues = new int[]{1, 2, 3, 4};
      tempoPresets = new int[]{60, 90, 120, 140, 180};
   }
}
