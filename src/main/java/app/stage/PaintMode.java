/*
 * Two paint modes, GLOW and INK, exposed as a Kotlin EnumEntries list built once from values().
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum PaintMode {
    GLOW,
    INK;

    private static final kotlin.enums.EnumEntries<PaintMode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<PaintMode> getEntries() {
        return $ENTRIES;
    }
}
