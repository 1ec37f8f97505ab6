/*
 * Three levels, NONE, SUBSCRIPTION and LIFETIME, with getEntries returning a Kotlin EnumEntries
 * list built once from values().
 */
package com.solnelin.pianocompanionengine.transcribe;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SubscriptionTier {
    NONE,
    SUBSCRIPTION,
    LIFETIME;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
