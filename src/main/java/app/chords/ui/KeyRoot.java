package app.chords.ui;

import org.jetbrains.annotations.NotNull;

/**
 * Each root has a fixed step. The entries list holds the constants in declaration order.
 */
public enum KeyRoot {
    BFlat(2),
    EFlat(9),
    F(7);

    private final int step;


    KeyRoot(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    @NotNull
    public static cf.a_2 getEntries() {
        return entries;
    }

    private static final cf.a_2 entries = k9.o0_2.a(values());
}
