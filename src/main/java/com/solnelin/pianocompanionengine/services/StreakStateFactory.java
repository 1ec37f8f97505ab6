package com.solnelin.pianocompanionengine.services;

/**
 * Creates the initial flashcard streak state.
 */
public final class StreakStateFactory {
  /**
   * Builds a new state on every call, so callers never share one instance.
   */
  public static FlashcardsService.StreakState defaultStreak() {
    return new FlashcardsService.StreakState(0, 0, "", 10, 0, "");
  }
}
