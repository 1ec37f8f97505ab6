/*
 * Three event kinds. MidiRecorder's pruning pairs NOTE_ON with NOTE_OFF and handles CONTROL on its
 * own.
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum EventType {

    NOTE_ON, NOTE_OFF, CONTROL;

    private static final kotlin.enums.EnumEntries<EventType> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<EventType> getEntries() {
        return $ENTRIES;
    }
}
