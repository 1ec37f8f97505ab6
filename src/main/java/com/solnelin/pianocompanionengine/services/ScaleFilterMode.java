package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;

/**
 * The order of constants fixes their ordinals, which AccidentalSwitchMaps indexes by.
 */
public enum ScaleFilterMode {
   Default,
   UseOnlyPopularScales,
   UseFavoriteScales;

   private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());

   @NotNull
   public static cf.a_2 getEntries() {
      return $ENTRIES;
   }
}
