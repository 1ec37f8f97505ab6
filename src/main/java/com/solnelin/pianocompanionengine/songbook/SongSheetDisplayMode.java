package com.solnelin.pianocompanionengine.songbook;

import app.core.o0_2;

import org.jetbrains.annotations.NotNull;

public enum SongSheetDisplayMode {
    NAMES, DIAGRAMS;

    /**
     * Built once when the class is initialized, from values().
     */
    private static final cf.a_2 $ENTRIES = o0_2.a(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }

}
