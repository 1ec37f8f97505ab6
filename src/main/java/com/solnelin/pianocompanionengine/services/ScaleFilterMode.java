/*
 * Lists three scale filter modes and exposes them through getEntries as a Kotlin EnumEntries list
 * built once from values().
 */
package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;

public enum ScaleFilterMode {
   Default,
   UseOnlyPopularScales,
   UseFavoriteScales;

   private static final kotlin.enums.EnumEntries<ScaleFilterMode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

   @NotNull
   public static kotlin.enums.EnumEntries<ScaleFilterMode> getEntries() {
      return $ENTRIES;
   }
}
