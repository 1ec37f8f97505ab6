/*
 * Four outcomes of an operation, success, offline, error and not entitled; getEntries returns the
 * EnumEntries list built once from values().
 */
package com.solnelin.pianocompanionengine.services;

import org.jetbrains.annotations.NotNull;


public enum ResultStatus {
    SUCCESS,
    OFFLINE,
    ERROR,
    NOT_ENTITLED;

    private static final kotlin.enums.EnumEntries<ResultStatus> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<ResultStatus> getEntries() {
        return entries;
    }
}
