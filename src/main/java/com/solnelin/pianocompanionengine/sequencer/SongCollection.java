/*
 * Holds the saved songs in an array, along with sync bookkeeping: tombstones of deleted songs, the
 * last pull time, and a version. add stamps a song's creation time and gives it an id one above
 * the highest present. Ids added this way therefore start at 0 and do not repeat, while ids set by
 * other means are not checked. update replaces the song with a matching id and stamps its update
 * time. add and remove copy the array into a list and store a new array.
 */
package com.solnelin.pianocompanionengine.sequencer;

import com.solnelin.pianocompanionengine.sync.Tombstone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SongCollection {
    /** Tombstones of deleted songs. */
    private List<com.solnelin.pianocompanionengine.sync.Tombstone> deletedSongIds = new ArrayList<>();
    private long lastPulledAt;
    private Song[] items = new Song[0];
    private long version;

    private void replaceWith(ArrayList<Song> list) {
        Song[] toReplace = list.toArray(new Song[list.size()]);
        items = toReplace;
    }

    public void add(Song song) {
        ArrayList<Song> list = getList();
        song.setCreated(new Date().getTime());
        // Examples: ids 0, 3 and 5 lead to 6, and an empty collection gives -1 + 1 = 0.
        song.setId(getMaxId() + 1);
        list.add(song);
        replaceWith(list);
    }

    public void clear() {
        int size = items.length;
        for (int i = 0; i < size; i++) {
            remove(0);
        }
    }

    public void remove(int index)
    {
        // A negative index is ignored, so removeLast on an empty collection (index -1) does
        // nothing. An index past the end still throws.
        if (index < 0) return;
        ArrayList<Song> list = getList();
        list.remove(index);
        replaceWith(list);
    }

    public ArrayList<Song> getList() {
        return new ArrayList<Song>( Arrays.asList(items) );
    }

    public void removeLast()
    {
        remove(items.length - 1);
    }

    public int size()
    {
        return items.length;
    }

    /**
     * Returns the first song with that id, or null when none matches.
     */
    public Song findSongById(int id){
        for (int i = 0; i< items.length; i++){
            if (items[i].getId() == id)
                return items[i];
        }
        return null;
    }

    public int getMaxId(){
        int id = -1;
        for (int i = 0; i< items.length; i++){
            if (items[i].getId() > id)
                id = items[i].getId();
        }
        return id;
    }

    public void update(Song song){
        for (int i = 0; i< items.length; i++){
            // Only the first song with a matching id is replaced. A song with no match is neither
            // added nor reported.
            if (items[i].getId() == song.getId()) {
                song.setUpdated(new Date().getTime());
                // The slot is written in place, so unlike add and remove this change shows through
                // an array returned earlier by getItems.
                items[i] = song;
                return;
            }
        }
    }

    public List<com.solnelin.pianocompanionengine.sync.Tombstone> getDeletedSongIds() {
        // setDeletedSongIds can store null, so the list is recreated here before it is returned.
        if (deletedSongIds == null) deletedSongIds = new ArrayList<>();
        return deletedSongIds;
    }

    public void setDeletedSongIds(List<com.solnelin.pianocompanionengine.sync.Tombstone> ids) { deletedSongIds = ids; }

    public long getLastPulledAt() { return lastPulledAt; }
    public void setLastPulledAt(long v) { lastPulledAt = v; }

    public long getVersion() { return version; }
    public void setVersion(long v) { version = v; }

    /**
     * Returns the live array, so writes into it change the collection.
     */
    public Song[] getItems() { return items; }
    public void setItems(Song[] songs) { items = songs; }
}
