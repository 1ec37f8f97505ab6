/*
 * Seven visual effect kinds, from NONE to LIGHTNING, exposed as a Kotlin EnumEntries list that is
 * built once from values().
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum EffectType2 {
    NONE,
    STARBURST,
    ORBS,
    FOUNTAIN,
    PIXEL,
    FIREWORKS,
    LIGHTNING;

    private static final kotlin.enums.EnumEntries<EffectType2> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<EffectType2> getEntries() {
        return $ENTRIES;
    }
}
