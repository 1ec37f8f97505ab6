package com.solnelin.pianocompanionengine;

import entries.EnumEntries;
import factories.EnumEntriesFactory;
import org.jetbrains.annotations.NotNull;

public enum Availability {
    UNKNOWN,
    AVAILABLE,
    TRANSIENT_FAILURE,
    STRUCTURALLY_UNAVAILABLE;

    /**
     * Returns the constants in declaration order, built once from values().
     */
    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesFactory.enumEntries(values());
}
