package com.solnelin.pianocompanionengine.services;

import theory.ModeType;

/**
 * A stored chord progression: the mode it is written in and its scale degrees. The patterns dialog
 * lists them as {@link TrackIndexes}.
 */
public interface ProgressionPattern {
    ModeType getMode();

    int[] getDegrees();
}
