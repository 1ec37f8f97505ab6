/*
 * Records that expose a string uid, a long modification time and a nullable Long deletion time.
 */
package com.solnelin.pianocompanionengine.sync;

public interface Syncable {
    String getUid();
    void setUid(String uid);

    long getModifiedAt();
    void setModifiedAt(long modifiedAt);

    Long getDeletedAt();
    void setDeletedAt(Long deletedAt);
}
