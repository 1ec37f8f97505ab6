/*
 * Chooses between playing and adding; the constant names are lowercase.
 */
package com.solnelin.pianocompanionengine;

public enum PlayOrAddMode {
    play, add
}
