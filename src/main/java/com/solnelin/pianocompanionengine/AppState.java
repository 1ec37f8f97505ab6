package com.solnelin.pianocompanionengine;

/**
 * Holds volatile state.
 */
public abstract class AppState {

    /**
     * volatile so a write from one thread is seen by reads on other threads without locking.
     */
    public static volatile boolean ready = false;

}
