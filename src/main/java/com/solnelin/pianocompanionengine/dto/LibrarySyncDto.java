/*
 * Sync payload holding an app label, a modification time, a version, libraries and deletion
 * tombstones; both arrays start empty rather than null.
 */
package com.solnelin.pianocompanionengine.dto;

import com.solnelin.pianocompanionengine.sync.Tombstone;
import com.solnelin.pianocompanionengine.userlibrary.Library;

public class LibrarySyncDto {
    public String app;
    public long modifiedAt;
    public long version;
    public Library[] libraries = new Library[0];
    public Tombstone[] deletedLibraryIds = new Tombstone[0];

}
