/*
 * Adapts a ModeType and a list of degrees to ProgressionPattern, returning both unchanged from
 * getMode and getDegrees.
 */
package com.solnelin.pianocompanionengine.services;

import theory.ModeType;

public final class TrackIndexes implements ProgressionPattern {
    public final ModeType group;
    public final int[] tracks;

    public TrackIndexes(ModeType group, int... indexes) {
        this.group = group;
        // The varargs array is stored as passed, so a caller that hands in an existing array
        // shares it.
        this.tracks = indexes;
    }

    @Override
    public ModeType getMode() {
        return group;
    }

    @Override
    public int[] getDegrees() {
        return tracks;
    }
}
