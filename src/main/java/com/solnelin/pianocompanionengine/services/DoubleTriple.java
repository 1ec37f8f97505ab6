package com.solnelin.pianocompanionengine.services;

/**
 * Immutable holder of three doubles; all fields are final and public.
 */
public final class DoubleTriple {

  public final double first;
  public final double second;
  public final double third;

  public DoubleTriple(
          double first,
          double second,
          double third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  // second is 1.0; third is 6.0 when bit 4 of the mask is set, else 8.0
  public DoubleTriple(double first, int mask) {
      this(first, 1.0, (mask & 4) != 0 ? 6.0 : 8.0);
    }
}
