/*
 * Models a song as an array of tracks plus an id, a name, creation and update times, and sync
 * fields exposed through Syncable. Every add or remove copies Items into a fresh ArrayList,
 * changes the copy, and stores a new array. A Track[] obtained earlier therefore does not see
 * later edits. The uid is assigned only on demand by ensureUid.
 */
package com.solnelin.pianocompanionengine.sequencer;

import com.solnelin.pianocompanionengine.sync.Syncable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class Song implements Syncable {
    /**
     * Starts as an empty array. It is replaced by a new array on every add or remove rather than
     * changed in place.
     */
    public Track[] Items = new Track[0];

    private int id;
    private String name;
    private String uid;
    private Long deletedAt;
    private long modifiedAt;

    private long updated;
    private long created;

    private void replaceWith(ArrayList<Track> list) {
        Track[] toReplace = list.toArray(new Track[list.size()]);
        Items = toReplace;
    }

    /**
     * The no-argument constructor leaves the name null and both timestamps at zero, so getCreated
     * and getUpdated then return the epoch.
     */
    public Song()
    {
    }

    public Date getCreated() {
        return new Date(created);
    }

    public Date getUpdated() {
        return new Date(updated);
    }

    public Song(String name){
        // Both timestamps receive the same current time in milliseconds.
        updated = created = new Date().getTime();
        this.name = name;
    }

    public void add(Track track) {
        ArrayList<Track> list = getList();
        list.add(track);
        replaceWith(list);
    }

    /**
     * Removes index 0 once per item, and each removal copies the array.
     */
    public void clear() {
        int size = Items.length;
        for (int i = 0; i < size; i++) {
            remove(0);
        }
    }

    public void remove(int index)
    {
        ArrayList<Track> list = getList();
        // An index outside the list throws IndexOutOfBoundsException, and Items is left unchanged.
        list.remove(index);
        replaceWith(list);
    }

    public ArrayList<Track> getList() {
        return new ArrayList<Track>( Arrays.asList(Items) );
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int size() {
        return Items.length;
    }

    public void removeLast()
    {
        // On an empty song the index is -1, which throws.
        remove(Items.length - 1);
    }

    /**
     * Returns true only when a new random UUID was assigned, which lets callers tell that the song
     * gained an identity. A null or empty uid counts as missing.
     */
    public boolean ensureUid() {
        if (uid == null || uid.isEmpty()) {
            uid = java.util.UUID.randomUUID().toString();
            return true;
        }
        return false;
    }

    @Override
    public String getUid() { return uid; }

    @Override
    public void setUid(String uid) { this.uid = uid; }

    @Override
    public Long getDeletedAt() { return deletedAt; }
    @Override
    public void setDeletedAt(Long deletedAt) { this.deletedAt = deletedAt; }

    @Override
    public long getModifiedAt() { return modifiedAt; }
    @Override
    public void setModifiedAt(long modifiedAt) { this.modifiedAt = modifiedAt; }

    public void setCreated(long created) {this.created = created; }

    public void setUpdated(long updated) {this.updated = updated; }
}
