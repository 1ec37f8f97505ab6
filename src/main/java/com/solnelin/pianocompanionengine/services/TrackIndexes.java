package com.solnelin.pianocompanionengine.services;

import app.model.Mode;

public final class TrackIndexes {
    public final Mode group;
    public final int[] tracks;

    public TrackIndexes(Mode group, int... indexes) {
        this.group = group;
        // The varargs array is stored without a copy, so a caller passing an array shares it.
        this.tracks = indexes;
    }
}
