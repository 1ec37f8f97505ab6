/*
 * Enumerates four roles a chord's bass note can take, exposed in declaration order through a
 * cached Kotlin EnumEntries list.
 */
package com.solnelin.pianocompanionengine.services;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BassRole {
    Root,
    Inversion,
    Omitted,
    ForeignBass;

    @NotNull
    public static EnumEntries<BassRole> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<BassRole> ENTRIES = EnumEntriesKt.enumEntries(values());
}
