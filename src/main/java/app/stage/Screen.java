package app.stage;

import org.jetbrains.annotations.NotNull;

public enum Screen {

    /**
     * Declaration order fixes the ordinals, so append new screens.
     */
    RECORDING, PIANO, SONG, CATALOG;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }
}
