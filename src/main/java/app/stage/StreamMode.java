/*
 * Two stream modes, NONE and STREAM, exposed as a Kotlin EnumEntries list built once from
 * values().
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum StreamMode {

    NONE, STREAM;

    private static final kotlin.enums.EnumEntries<StreamMode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<StreamMode> getEntries() {
        return $ENTRIES;
    }
}
