/*
 * Two display modes, NAMES and DIAGRAMS; getEntries returns a Kotlin EnumEntries list built once
 * from values().
 */
package com.solnelin.pianocompanionengine.songbook;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SongSheetViewMode {
    NAMES,
    DIAGRAMS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
