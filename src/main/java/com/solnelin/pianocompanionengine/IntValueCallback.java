package com.solnelin.pianocompanionengine;

/**
 * Callback receiving an integer value.
 */
public interface IntValueCallback {
    /**
     * Single abstract method, so a lambda can implement it.
     */
    void onValueChanged(int newValue);
}
