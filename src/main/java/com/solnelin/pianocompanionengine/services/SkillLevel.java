/*
 * Enumerates four skill levels from lowest to highest, exposed in declaration order through a
 * cached Kotlin EnumEntries list.
 */
package com.solnelin.pianocompanionengine.services;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SkillLevel {
   Beginner,
   Basic,
   Comfortable,
   Advanced;

   @NotNull
   public static EnumEntries<SkillLevel> getEntries() {
      return ENTRIES;
   }

   private static final EnumEntries<SkillLevel> ENTRIES = EnumEntriesKt.enumEntries(values());
}
