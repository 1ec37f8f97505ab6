package com.solnelin.pianocompanionengine.services;

import app.core.EnumEntriesFactory;
import org.jetbrains.annotations.NotNull;

/**
 * Sign-in sources. entries is built once from values().
 */
public enum AuthProvider {
    Facebook,
    Google,
    Twitter,
    Local,
    System;

    private static final cf.a_2 entries = EnumEntriesFactory.create(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return entries;
    }
}
