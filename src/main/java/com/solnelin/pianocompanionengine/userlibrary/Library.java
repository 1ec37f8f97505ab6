package com.solnelin.pianocompanionengine.userlibrary;

import com.solnelin.pianocompanionengine.sync.Syncable;
import com.solnelin.pianocompanionengine.sync.Tombstone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * One user library: a named, ordered list of saved chords and scales. It is stored as JSON by
 * UserLibraryStore and synced like its chords, so removed chords leave a tombstone behind.
 */
public class Library implements Syncable {
    private int id = -1;
    private String uid;
    private String name;
    private LibraryChord[] chords = new LibraryChord[0];
    private List<Tombstone> deletedChordIds = new ArrayList<>();
    private long modifiedAt;
    private Long deletedAt;

    public Library() {
    }

    public Library(String name) {
        this.name = name;
        this.modifiedAt = System.currentTimeMillis();
    }

    /**
     * Assigns a random UUID only when uid is null or empty. Returns true when it assigned one.
     */
    public boolean ensureUid() {
        if (uid == null || uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        touch();
    }

    public LibraryChord[] getChords() {
        return chords;
    }

    public void setChords(LibraryChord[] chords) {
        this.chords = chords;
    }

    public List<Tombstone> getDeletedChordIds() {
        if (deletedChordIds == null) {
            deletedChordIds = new ArrayList<>();
        }
        return deletedChordIds;
    }

    public void setDeletedChordIds(List<Tombstone> deletedChordIds) {
        this.deletedChordIds = deletedChordIds;
    }

    @Override
    public long getModifiedAt() {
        return modifiedAt;
    }

    @Override
    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    @Override
    public Long getDeletedAt() {
        return deletedAt;
    }

    @Override
    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    /** A copy of the chords in their order; changing it leaves the library as it is. */
    public ArrayList<LibraryChord> getList() {
        return chords == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(chords));
    }

    /** Appends a chord under the next free id (one past the highest in the library). */
    public void add(LibraryChord chord) {
        ArrayList<LibraryChord> list = getList();
        int next = -1;
        for (LibraryChord c : list) {
            next = Math.max(next, c.getId());
        }
        chord.setId(next + 1);
        chord.ensureUid();
        chord.setModifiedAt(System.currentTimeMillis());
        list.add(chord);
        chords = list.toArray(new LibraryChord[0]);
        touch();
    }

    /** Removes a chord and records its uid as deleted, so a sync drops it on other devices too. */
    public void remove(LibraryChord chord) {
        ArrayList<LibraryChord> list = getList();
        if (list.remove(chord)) {
            chords = list.toArray(new LibraryChord[0]);
            long now = System.currentTimeMillis();
            if (chord.getUid() != null && !chord.getUid().isEmpty()) {
                getDeletedChordIds().add(new Tombstone(chord.getUid(), now));
            }
            touch();
        }
    }

    /** Moves the chord at position from to position to; the chords between shift by one. */
    public void reorder(int from, int to) {
        ArrayList<LibraryChord> list = getList();
        if (from < 0 || from >= list.size() || to < 0 || to >= list.size()) {
            return;
        }
        list.add(to, list.remove(from));
        chords = list.toArray(new LibraryChord[0]);
        touch();
    }

    private void touch() {
        modifiedAt = System.currentTimeMillis();
    }
}
