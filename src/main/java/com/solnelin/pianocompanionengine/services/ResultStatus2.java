/*
 * Four result states, with their entries built once from values() and shared by every getEntries
 * call for Kotlin-style iteration.
 */
package com.solnelin.pianocompanionengine.services;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ResultStatus2 {

    NONE,
    KEEP,
    RECOVERED,
    UNRESOLVED;

    private static final EnumEntries<ResultStatus2> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ResultStatus2> getEntries() {
        return entries;
    }
}
