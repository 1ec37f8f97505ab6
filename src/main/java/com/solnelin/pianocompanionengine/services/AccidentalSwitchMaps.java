/*
 * Builds two static tables, indexed by enum ordinal, that turn five Accidental constants into case
 * numbers 1 to 5 and two ScaleFilterMode constants into 1 or 2. Constants that are not listed keep
 * the array default of 0. Each store sits in its own try block, so a NoSuchFieldError from one
 * absent constant leaves only that slot at 0 and the rest of the static initializer still runs.
 */
package com.solnelin.pianocompanionengine.services;

public abstract class AccidentalSwitchMaps {
   public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental;
   public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$ScaleFilterMode;

   static {
      // Sized by values() so every ordinal has a slot, including ones no case uses.
      int[] accidentalMap = new int[Accidental.values().length];
      try {
         accidentalMap[Accidental.Flat.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.Sharp.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.DoubleSharp.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.TripleSharp.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.TripleFlat.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental = accidentalMap;
      // Default is not listed, so its slot stays 0.
      int[] filterModeMap = new int[ScaleFilterMode.values().length];
      try {
         filterModeMap[ScaleFilterMode.UseOnlyPopularScales.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         filterModeMap[ScaleFilterMode.UseFavoriteScales.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$solnelin$pianocompanionengine$services$ScaleFilterMode = filterModeMap;
   }
}
