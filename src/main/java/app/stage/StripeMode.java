/*
 * Two stripe modes, NONE and BAND, exposed as a Kotlin EnumEntries list built once from values().
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum StripeMode {
    NONE,
    BAND;

    private static final kotlin.enums.EnumEntries<StripeMode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<StripeMode> getEntries() {
        return $ENTRIES;
    }
}
