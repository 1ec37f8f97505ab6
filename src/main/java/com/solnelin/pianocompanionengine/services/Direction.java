/*
 * Scale directions; Scale's four-argument constructor passes None.
 */
package com.solnelin.pianocompanionengine.services;

public enum Direction {
    None, Descending;
}
