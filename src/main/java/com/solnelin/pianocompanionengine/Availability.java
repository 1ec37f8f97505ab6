/*
 * Enumerates four availability states, from unknown and available to a temporary failure and
 * permanent unavailability, and exposes them as Kotlin enum entries.
 */
package com.solnelin.pianocompanionengine;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum Availability {
    UNKNOWN,
    AVAILABLE,
    TRANSIENT_FAILURE,
    STRUCTURALLY_UNAVAILABLE;

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
