/*
 * Two-value enum, NONE or FLUID, whose getEntries returns one EnumEntries list built from values()
 * at class load.
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum FluidMode {
    NONE,
    FLUID;

    private static final kotlin.enums.EnumEntries<FluidMode> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull()
    public static kotlin.enums.EnumEntries<FluidMode> getEntries() {
        return ENTRIES;
    }
}
