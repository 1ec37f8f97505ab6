package app.stage;

import org.jetbrains.annotations.NotNull;

public enum Theme {
    /**
     * Declaration order fixes the ordinals, so append new themes.
     */
    FIRE,
    SAKURA,
    NEON,
    MOON;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }
}
