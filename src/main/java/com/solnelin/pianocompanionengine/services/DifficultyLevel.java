package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;

public enum DifficultyLevel {
  Beginner,
  Basic,
  Comfortable,
  Advanced;

  /**
   * Computed once at class load from values(); getEntries returns that same object on every call.
   */
  private static final cf.a_2 ENTRIES = k9.o0_2.a(values());

  @NotNull
  public static cf.a_2 getEntries() {
      return ENTRIES;
    }
}
