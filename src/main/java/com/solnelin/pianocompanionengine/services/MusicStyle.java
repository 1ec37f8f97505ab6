package com.solnelin.pianocompanionengine.services;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

/**
 * An enumeration of music styles.
 */
public enum MusicStyle {

    /**
     * Automatic detection of a music style
     */
    Automatic(0),
    /**
     * International Music Style
     */
    International(1),
    /**
     * Jazz Music Style
     */
    Jazz(2),
    /**
     * French Music Style
     */
    French(3),
    /**
     * Asian Music Style
     */
    Asian(4),
    /**
     * Brazilian Music Style
     */
    Brazilian(5);

    private static final EnumEntries<MusicStyle> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static final MusicStyleCompanion Companion = new MusicStyleCompanion();

    /**
     * Same lookup as MusicStyleCompanion.fromValue, so unmatched values such as -1 or 6 give
     * Automatic rather than null.
     */
    @NotNull
    public static final MusicStyle fromInt(int value) {
        return MusicStyleCompanion.fromValue(value);
    }


    @NotNull
    public static EnumEntries<MusicStyle> getEntries() {
        return entries;
    }

    /**
     * Numeric code that fromInt maps back to the constant; fromInt keeps the first match, so each
     * code must stay unique.
     */
    private final int value;

    MusicStyle(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }


}
