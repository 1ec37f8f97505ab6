/*
 * Mutable pair of a dirty flag and a count, defaulting to false and 0.
 */
package com.solnelin.pianocompanionengine.services;

public final class SyncStatus {
    public boolean dirty;
    public int count;
}
