package app.stage;

import org.jetbrains.annotations.NotNull;

public enum EventType {

    /**
     * MidiRecorder treats a NOTE_ON whose value is 0 or less as a release.
     */
    NOTE_ON, NOTE_OFF, CONTROL;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());

    @NotNull
    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }
}
