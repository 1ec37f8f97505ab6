package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;

import app.core.EnumEntriesFactory;

/**
 * Kinds of user content. entries is built once from values().
 */
public enum ContentType {
    Library,
    Progressions,
    SongSheets;

    private static final cf.a_2 entries = EnumEntriesFactory.create(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return entries;
    }
}
