/*
 * Mutable pair of an id and a deletion time. The no-argument constructor leaves id null and
 * deletedAt at 0, and unlike Syncable the time is a primitive long that cannot be null.
 */
package com.solnelin.pianocompanionengine.sync;

public class Tombstone {
    private String id;
    private long deletedAt;

    public Tombstone() { }

    public Tombstone(String id, long deletedAt) {
        this.id = id;
        this.deletedAt = deletedAt;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public long getDeletedAt() { return deletedAt; }
    public void setDeletedAt(long deletedAt) { this.deletedAt = deletedAt; }
}
