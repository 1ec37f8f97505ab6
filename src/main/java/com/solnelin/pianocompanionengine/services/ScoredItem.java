/*
 * Pairs a Scale with a float score; both are fixed at construction and are read-only afterwards.
 */
package com.solnelin.pianocompanionengine.services;

public class ScoredItem {

  private Scale item;
  private float score;

  public ScoredItem(Scale item, float score) {
    this.item = item;
    this.score = score;
  }

  public Scale getItem() {
    return item;
  }

  public float getScore() {
    return score;
  }
}
