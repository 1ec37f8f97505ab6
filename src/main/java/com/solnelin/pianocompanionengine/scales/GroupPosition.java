/*
 * Five constants from TOP to NONE; getEntries returns a Kotlin EnumEntries list built once from
 * values().
 */
package com.solnelin.pianocompanionengine.scales;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GroupPosition {
   TOP,
   MIDDLE,
   BOTTOM,
   SINGLE,
   NONE;

   private static final EnumEntries<GroupPosition> $ENTRIES;

   static {
      $ENTRIES = EnumEntriesKt.enumEntries(values());
   }

   @NotNull
   public static EnumEntries<GroupPosition> getEntries() {
      return $ENTRIES;
   }
}
