/*
 * Builds two static tables that turn enum ordinals into fixed case numbers, one for
 * InterfaceLanguage and one for Accidental, so a switch can branch on those numbers whatever order
 * the constants are declared in. Each table is sized to its enum's value count and filled once in
 * the static initializer, and a slot never assigned stays 0. Every assignment catches
 * NoSuchFieldError, so a constant absent from the enum at runtime leaves its slot at 0 instead of
 * failing class initialization.
 */
package com.solnelin.pianocompanionengine.services;

/**
 * Ordinal-to-case tables for switches over InterfaceLanguage and Accidental.
 */
public abstract class EnumSwitchMaps {
  /**
   * Nine slots, one per InterfaceLanguage constant. Case numbers follow this listing, not
   * ordinals: German has ordinal 4 but case 2, so slot 4 holds 2.
   */
  public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage = new int[InterfaceLanguage.values().length];
  /**
   * Assigned in the static block only after the InterfaceLanguage entries are filled.
   */
  public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental;

  static {
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.English.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.German.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.Japanese.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.French.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.Russian.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.Italian.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.Korean.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.Chinese.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      // With Numbers set, all nine InterfaceLanguage constants have a nonzero case.
      $SwitchMap$com$solnelin$pianocompanionengine$services$InterfaceLanguage[InterfaceLanguage.Numbers.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental = new int[Accidental.values().length];
    try {
      // Accidental cases run from 1 for QuadrupleSharp to 10 for Default, in this listing's order.
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.QuadrupleSharp.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.QuadrupleFlat.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.TripleFlat.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.TripleSharp.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.DoubleFlat.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.DoubleSharp.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.Sharp.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.Flat.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.Natural.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$solnelin$pianocompanionengine$services$Accidental[Accidental.Default.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
  }
}
