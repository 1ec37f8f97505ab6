/*
 * Four colour themes, FIRE, SAKURA, NEON and MOON, exposed as an EnumEntries list built from
 * values().
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum Theme {
    FIRE,
    SAKURA,
    NEON,
    MOON;

    private static final kotlin.enums.EnumEntries<Theme> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<Theme> getEntries() {
        return $ENTRIES;
    }
}
