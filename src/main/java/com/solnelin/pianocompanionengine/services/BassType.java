/*
 * Four ways a chord's bass can relate to the chord, with their entries built once from values()
 * and shared by every getEntries call.
 */
package com.solnelin.pianocompanionengine.services;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum BassType {

    Root,
    Inversion,
    Omitted,
    ForeignBass;

    private static final EnumEntries<BassType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<BassType> getEntries() {
        return entries;
    }
}
