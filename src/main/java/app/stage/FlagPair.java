/*
 * Immutable pair of booleans, fixed by the constructor and read through public final fields.
 */
package app.stage;

public final class FlagPair {

    public final boolean primary;
    public final boolean secondary;

    public FlagPair(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
