/*
 * Fixed set of three key roots, each carrying an integer step, with a Kotlin entries list so
 * Kotlin-style callers can iterate them.
 */
package app.chords.ui;

import org.jetbrains.annotations.NotNull;

public enum KeyRoot {
    BFlat(2),
    EFlat(9),
    F(7);

    /**
     * Set once per constant and returned unchanged by getStep; for example, BFlat holds 2, EFlat 9
     * and F 7.
     */
    private final int step;


    KeyRoot(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    @NotNull
    public static kotlin.enums.EnumEntries<KeyRoot> getEntries() {
        return entries;
    }

    /**
     * Built once during class initialisation from values(), so it lists the constants in
     * declaration order.
     */
    private static final kotlin.enums.EnumEntries<KeyRoot> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
