/*
 * Five authentication sources as enum constants; getEntries returns one EnumEntries list built
 * from values() at class load.
 */
package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;

public enum AuthProvider {
    Facebook,
    Google,
    Twitter,
    Local,
    System;

    private static final kotlin.enums.EnumEntries<AuthProvider> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<AuthProvider> getEntries() {
        return entries;
    }
}
