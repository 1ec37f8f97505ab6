package com.solnelin.pianocompanionengine;

/**
 * Single-method callback receiving an integer index.
 */
public interface IndexCallback {
    /**
     * Single abstract method, so a lambda can implement it.
     */
    void onIndexChanged(int newIndex);
}
