/*
 * Three content categories, Library, Progressions and SongSheets; getEntries returns the
 * EnumEntries list created once from values().
 */
package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;


public enum ContentType {
    Library,
    Progressions,
    SongSheets;

    private static final kotlin.enums.EnumEntries<ContentType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<ContentType> getEntries() {
        return entries;
    }
}
