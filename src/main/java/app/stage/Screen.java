/*
 * Four app screens, RECORDING, PIANO, SONG and CATALOG, exposed as an EnumEntries list built from
 * values().
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum Screen {

    RECORDING, PIANO, SONG, CATALOG;

    private static final kotlin.enums.EnumEntries<Screen> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<Screen> getEntries() {
        return $ENTRIES;
    }
}
