package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;

import app.core.EnumEntriesFactory;

/**
 * Outcomes of an operation. entries is built once from values().
 */
public enum ResultStatus {
    SUCCESS,
    OFFLINE,
    ERROR,
    NOT_ENTITLED;

    private static final cf.a_2 entries = EnumEntriesFactory.create(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return entries;
    }
}
