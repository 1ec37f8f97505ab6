package com.solnelin.pianocompanionengine;

/**
 * Holds an id and whether it is enabled (initially true).
 */
public final class ToggleState {

    public final int id;
    public boolean enabled;

    public ToggleState(int id) {
        this.id = id;
        // Starts enabled; only enabled can change later.
        enabled = true;
    }
}
