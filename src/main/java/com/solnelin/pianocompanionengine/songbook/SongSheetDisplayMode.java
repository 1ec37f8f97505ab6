/*
 * The two ways a song sheet can show chords. getEntries returns the Kotlin entries list, which is
 * built once from values().
 */
package com.solnelin.pianocompanionengine.songbook;

import org.jetbrains.annotations.NotNull;

public enum SongSheetDisplayMode {
    NAMES, DIAGRAMS;

    private static final kotlin.enums.EnumEntries<SongSheetDisplayMode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<SongSheetDisplayMode> getEntries() {
        return $ENTRIES;
    }

}
