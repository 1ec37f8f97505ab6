/*
 * Keeps the sequencer's song collection in one static field and persists it, along with the last
 * edited track, as JSON strings in two SharedPreferences files. Loading goes through
 * parseSongCollection, which also fills in a scale for any track stored without one. Saving writes
 * the collection, re-reads it and schedules a sync nudge. A separate routine transposes a track so
 * its first chord lands on a target root, moving every chord and the track's scale by the same
 * amount.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.JsonUtils;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.SyncService;

public abstract class SequencerStore {

    /**
     * Null until loadSongs, parseSongCollection or setSongCollection runs. Each of those replaces
     * the instance rather than changing it in place.
     */
    private static SongCollection songCollection;

    // The scale a track without one gets (268), and the one taken after a minor, major or sus first
    // chord (445); app.core.SequencerStorage uses the same two ids.
    private static final int DEFAULT_SCALE_ID = 268;
    private static final int ALTERNATE_SCALE_ID = 445;

    /**
     * The shift is taken from the first item's chord root, so the first chord ends on target.
     * Example: first root 9 and target 2 give diff -7, and a later root 4 becomes -3, which wraps
     * to 9. Both values lie in 0..11, so diff lies in -11..11 and one wrap step is enough.
     */
    public static void transposeTrack(Track track, Semitone target, ChordFinder db) {
	// An empty track, or one whose first item has no chord, is left unchanged, scale included.
	if(track.Items.length==0||track.Items[0].getChord()==null) return;
	    int diff = target.getValue()-track.Items[0].getChord().getSemitone().getValue();
	    for(TrackItem it : track.Items) {
		if(it.getChord()==null) continue;
		// Chord ids below 1 are neither looked up nor transposed, so those items keep their root.
		if(it.getChord().getChordId()<1) continue;
		// Wrap the shifted root back into the 0..11 range
		int updatedRoot = it.getChord().getSemitone().getValue()+diff;
		if (updatedRoot<0) updatedRoot+=12;
		if (updatedRoot>11) updatedRoot-=12;
		Chord chord = db.getChordById(it.getChord().getChordId());
		TrackItemChord oldChord = null;
		try {
		    // The old chord is copied before being replaced so its relative-chord data can be
		    // carried over onto the transposed chord built from the database entry.
		    oldChord = it.getChord().copy();
		} catch (CloneNotSupportedException e) {
		    e.printStackTrace();
		}
		it.setChord(new TrackItemChord(db.transposeChord(
			it.getChord().getInversion(), chord, Semitone.Companion.resolveNote(updatedRoot, Accidental.Sharp))));
		it.getChord().copyRelativeChordFrom(oldChord);
	    }
	    // The scale root moves by the same diff, which keeps the chords and the scale in the same
	    // relation.
	    int scaleRoot = track.getScaleSemitone().getValue()+diff;
	    if (scaleRoot<0) scaleRoot+=12;
	    if (scaleRoot>11) scaleRoot-=12;
	    track.setScaleSemitone(Semitone.Companion.resolveNote(scaleRoot, Accidental.Sharp));
	    track.ItemsReloaded();
    }

    // Returns true when a default scale had to be assigned to the track.
    static boolean initScaleIfMissing(Track t) {
        if (t.getScaleId()!=0)
            return false;
        TrackItem maj = t.findFirstChord();
        if (maj!=null) {
            t.setScaleSemitone(maj.getChord().getSemitone());
            t.setScaleId(DEFAULT_SCALE_ID);
            // The sus chords are ids 14 and 15 (the flashcard catalog's sus deck).
            if (maj.getChord().getChordId()==ChordFinder.minorId() ||
                    maj.getChord().getChordId()==ChordFinder.majorId()
                    || maj.getChord().getChordId()==14 || maj.getChord().getChordId()==15)
                    t.setScaleId(ALTERNATE_SCALE_ID);
        }
        else {
            t.setScaleSemitone(Semitone.C);
            t.setScaleId(DEFAULT_SCALE_ID);
			return true;
        }
        return true;
    }

    /**
     * Builds a four-chord track in the default scale on C: F major followed by G, D and G
     * sevenths. loadLastTrack uses it as the fallback when nothing usable is stored.
     */
    private static
    Track createDefaultTrack() {
	Track t = new Track(160, 4);
	ChordFinder db = AppContainer.getInstance().getChordDatabase();
	t.setScaleSemitone(Semitone.C);
	t.setScaleId(DEFAULT_SCALE_ID);
	t.addItem(db.transposeChord(0, db.getChordById(ChordFinder.majorId()),
		Semitone.F), 3);
	t.addItem(db.transposeChord(0, db.getChordById(ChordFinder.seventhId()),
		Semitone.G), 3, 4, 1, true);
	t.addItem(db.transposeChord(0, db.getChordById(ChordFinder.seventhId()),
		Semitone.D), 3);
	t.addItem(db.transposeChord(0, db.getChordById(ChordFinder.seventhId()),
		Semitone.G), 3, 4, 1, true);
	return t;
    }

    public static SongCollection getSongCollection() {
        return songCollection;
    }

    public static void loadSongs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("songsfile",0);
        // A missing key yields null, which parseSongCollection turns into an empty collection.
        String songsFileData = prefs.getString("data", null);
	    parseSongCollection(songsFileData);
    }

    public static SongCollection parseSongCollection(String songsFileData) {
	    if(songsFileData==null) {
            setSongCollection(new SongCollection());
            return getSongCollection();
        }
        setSongCollection(JsonUtils.fromJson(songsFileData, SongCollection.class));
        // Songs with null Items are skipped. Scales filled in here exist only in memory until
        // saveSongs writes them.
        for(Song s : getSongCollection().getItems())
            if(s.Items!=null)
                for(Track t : s.Items)
                    initScaleIfMissing(t);
        return getSongCollection();
    }

    public static Track loadLastTrack(Context context, ScaleService scaleService, ChordFinder chordDatabase) {
        SharedPreferences prefs = context.getSharedPreferences("sequencer_last_track",0);
        String data = prefs.getString("data", null);
        Track t = null;
        if(data !=null){
            try {
                // Malformed stored JSON is caught and treated like absent data, so the default
                // track is used instead.
                t = JsonUtils.fromJson(data, Track.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (t==null) {
            t= SequencerStore.createDefaultTrack();
            // The default track is built in code rather than loaded, so its relative chords are
            // assigned here from its scale transposed to the scale root.
            ScaleService.Companion.assignRelativeChords(t, ScaleService.Companion.transposeScale(scaleService.getScaleById(t.getScaleId()), t.getScaleSemitone()), chordDatabase, null);
        }
        // The track is written back only when a scale had to be assigned, so the next load finds
        // it already present.
        if (SequencerStore.initScaleIfMissing(t))
            SequencerStore.saveLastTrack(context, t);
        return t;
    }

    public static void saveSongs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("songsfile",0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("data", serializeSongCollection());
        // commit writes synchronously, so the reload below reads the data just stored.
        ed.commit();
        // Re-reading replaces the static collection with a new instance. References held to the
        // old collection or its songs then no longer match what getSongCollection returns.
        loadSongs(context);
		SyncService sync = AppContainer.getInstance().getApiClient();
		// The sync nudge is skipped when no API client is available.
		if (sync != null) sync.scheduleNudge(SyncService.SyncTarget.Progressions);
    }

    public static String serializeSongCollection() {
        return SequencerStore.serializeCollection(getSongCollection());
    }

    public static String serializeCollection(SongCollection collection) {
        return JsonUtils.toJson(collection);
    }

    public static void saveLastTrack(Context context, Track t) {
        SharedPreferences prefs = context.getSharedPreferences("sequencer_last_track",0);
        SharedPreferences.Editor ed = prefs.edit();
        // Unlike saveSongs, this neither reloads nor schedules a sync.
        ed.putString("data", JsonUtils.toJson(t));
        ed.commit();
    }

    public static void setSongCollection(SongCollection songCollection) {
        SequencerStore.songCollection = songCollection;
    }
}
