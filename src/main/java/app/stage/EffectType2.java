package app.stage;

import org.jetbrains.annotations.NotNull;

public enum EffectType2 {
    /**
     * Declaration order fixes the ordinals, so append new effects.
     */
    NONE,
    STARBURST,
    ORBS,
    FOUNTAIN,
    PIXEL,
    FIREWORKS,
    LIGHTNING;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }
}
