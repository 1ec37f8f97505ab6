package com.solnelin.pianocompanionengine.services;

/**
 * A scale matching information.
 */
public final class WeightedScale {
    /**
     * A scale weight.
     */
    public float weight;
    /**
     * An attached scale.
     */
    public Scale scale;
}
