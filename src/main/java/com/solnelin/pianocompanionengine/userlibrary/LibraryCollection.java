/*
 * Keeps the user's libraries in an array, together with sync bookkeeping: tombstones, the last
 * local sync time and the server sync time. Adding and removing build a new list from the array
 * and then replace the array reference, so the array is never edited in place. getLibraries and
 * setLibraries hand over the array itself, not a copy.
 */
package com.solnelin.pianocompanionengine.userlibrary;

import com.solnelin.pianocompanionengine.sync.Tombstone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final public class LibraryCollection {
    private List<Tombstone> tombstones = new ArrayList<>();
    private long lastSyncTime;
    private long serverSyncTime;
    private Library[] libraries = new Library[0];

    /**
     * The new id is one more than the largest existing id, and any id lib already had is
     * overwritten; for example, ids 0, 3 and 1 give 4, and an empty collection gives 0.
     */
    public final void addLibrary(Library lib) {
        ArrayList<Library> newLibraries = copyLibraryList();
        int id = -1;
        for (int i = 0; i < libraries.length; i++) {
            if (libraries[i].getId() > id) {
                id = libraries[i].getId();
            }
        }
        id++;
        lib.setId(id);
        newLibraries.add(lib);
        libraries = newLibraries.toArray(new Library[newLibraries.size()]);
    }

    public final Library getLibrary(final int index) {
        return libraries[index];
    }

    /**
     * Linear search that returns the first match and throws IllegalArgumentException when no
     * library has that id.
     */
    public final Library getLibraryById(final int id) {
        for (int i = 0; i < libraries.length; i++) {
            if (libraries[i].getId() == id) {
                return libraries[i];
            }
        }
        throw new IllegalArgumentException("Incorrect Library id " + id);
    }

    public final List getTombstones() {
        // setTombstones can store null, so the list is recreated here instead of returning null.
        if (tombstones == null) {
            tombstones = new ArrayList<>();
        }
        return tombstones;
    }

    public final long getLastSyncTime() {
        return lastSyncTime;
    }

    public final int getLibraryCount() {
        return libraries.length;
    }

    public final Library[] getLibraries() {
        return libraries;
    }

    public final ArrayList copyLibraryList() {
        return new ArrayList<>(Arrays.asList(libraries));
    }

    /**
     * Takes a position in the array, not a library id; a bad index throws
     * IndexOutOfBoundsException from ArrayList.remove.
     */
    final public void removeLibrary(int index) {
        ArrayList<Library> newLibraries = copyLibraryList();
        newLibraries.remove(index);
        libraries = newLibraries.toArray(new Library[newLibraries.size()]);
    }

    public final void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public final void setLibraries(Library[] libraries) {
        this.libraries = libraries;
    }

    public final void setTombstones(List tombstones) {
        this.tombstones = tombstones;
    }

    public final void setServerSyncTime(long serverSyncTime) {
        this.serverSyncTime = serverSyncTime;
    }
}
