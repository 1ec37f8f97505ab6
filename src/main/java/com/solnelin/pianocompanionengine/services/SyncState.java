/*
 * Four synchronization states, Idle, Syncing, Offline and Error; getEntries hands out one
 * EnumEntries list built from values().
 */
package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;


public enum SyncState {
    Idle,
    Syncing,
    Offline,
    Error;

    private static final kotlin.enums.EnumEntries<SyncState> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<SyncState> getEntries() {
        return entries;
    }
}
