/*
 * Builds two static tables, indexed by enum ordinal. One maps the SkillLevel constants Beginner to
 * Advanced onto case numbers 1 to 4, and the other maps six Accidental constants (double, triple
 * and quadruple flats and sharps) onto 1 to 6. Slots for constants not listed, such as plain Flat
 * or Sharp, stay 0. Each store has its own try block, so a NoSuchFieldError from one missing
 * constant leaves only that slot at 0 and the others still fill.
 */
package com.solnelin.pianocompanionengine.services;

public abstract class ScaleSwitchMaps {
   public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$SkillLevel;
   public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental;

   static {
      int[] levelMap = new int[SkillLevel.values().length];
      try {
         levelMap[SkillLevel.Beginner.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         levelMap[SkillLevel.Basic.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         levelMap[SkillLevel.Comfortable.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         levelMap[SkillLevel.Advanced.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$solnelin$pianocompanionengine$services$SkillLevel = levelMap;
      // Numbered independently of AccidentalSwitchMaps: here DoubleSharp is 2 while there it is 3,
      // so the two tables are not interchangeable.
      int[] accidentalMap = new int[Accidental.values().length];
      try {
         accidentalMap[Accidental.DoubleFlat.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.DoubleSharp.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.TripleFlat.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.TripleSharp.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.QuadrupleFlat.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         accidentalMap[Accidental.QuadrupleSharp.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental = accidentalMap;
   }
}
