/*
 * Four trigger modes, SINGLE, HAND, PITCH and VELOCITY, exposed as a Kotlin EnumEntries list built
 * from values().
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum TriggerMode {

    SINGLE, HAND, PITCH, VELOCITY;

    private static final kotlin.enums.EnumEntries<TriggerMode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<TriggerMode> getEntries() {
        return $ENTRIES;
    }
}
