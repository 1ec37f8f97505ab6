/*
 * Four difficulty levels in declared order, Beginner to Advanced, with one Kotlin EnumEntries list
 * of them built once and returned by getEntries.
 */
package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;

public enum DifficultyLevel {
  Beginner,
  Basic,
  Comfortable,
  Advanced;

  private static final kotlin.enums.EnumEntries<DifficultyLevel> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  @NotNull
  public static kotlin.enums.EnumEntries<DifficultyLevel> getEntries() {
      return ENTRIES;
    }
}
