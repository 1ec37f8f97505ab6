package com.solnelin.pianocompanionengine.services;

/**
 * Companion of {@link MusicStyle}.
 */
public final class MusicStyleCompanion {

    /**
     * Finds the music style with the given value, falling back to {@link MusicStyle#Automatic}.
     */
    public static MusicStyle fromValue(int value) {
        MusicStyle result = null;
        // Linear scan over all styles. An unknown value never throws or returns null; 9, for
        // example, gives Automatic.
        for (MusicStyle style : MusicStyle.values()) {
            if (style.getValue() == value) {
                result = style;
                break;
            }
        }
        if (result == null) {
            result = MusicStyle.Automatic;
        }
        return result;
    }

}
