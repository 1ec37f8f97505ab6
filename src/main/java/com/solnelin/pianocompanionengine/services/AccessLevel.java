/*
 * Three access states, None, Preview and Locked; getEntries returns the EnumEntries list built
 * once from values().
 */
package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;


public enum AccessLevel {
    None,
    Preview,
    Locked;

    private static final kotlin.enums.EnumEntries<AccessLevel> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<AccessLevel> getEntries() {
        return entries;
    }
}
