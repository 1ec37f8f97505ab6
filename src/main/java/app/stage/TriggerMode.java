package app.stage;

import org.jetbrains.annotations.NotNull;

public enum TriggerMode {

    /**
     * Declaration order fixes the ordinals, so add new modes at the end.
     */
    SINGLE, HAND, PITCH, VELOCITY;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }
}
