/*
 * Sync payload holding an app label, a modification time, a version, songs and deleted-song
 * tombstones; both arrays start empty rather than null.
 */
package com.solnelin.pianocompanionengine.dto;

import com.solnelin.pianocompanionengine.sequencer.Song;
import com.solnelin.pianocompanionengine.sync.Tombstone;

public class ProgressionSyncDto {
    public String app;
    public long modifiedAt;
    public long version;
    public Song[] songs = new Song[0];
    public Tombstone[] deletedSongIds = new Tombstone[0];
}
