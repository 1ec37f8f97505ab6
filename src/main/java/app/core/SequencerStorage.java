/*
 * Persists the sequencer's songs and last track as JSON in two SharedPreferences files, converting
 * through ScaleCatalog. The loaded songs are kept in the static songCollection. Both load paths
 * run applyDefaultScale, so any track whose scale id is 0 gets a root and a scale id. saveSongs
 * serializes songCollection, so loadSongs must have run first; it then re-reads its own write,
 * replaces songCollection and requests a Progressions sync.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.sequencer.Song;
import com.solnelin.pianocompanionengine.sequencer.SongCollection;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.ContentType;
import com.solnelin.pianocompanionengine.services.LibrarySync;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

/** Storage for songs, last track etc. */
public abstract class SequencerStorage {
  /**
   * Shared by loadSongs and saveSongs; it is null until loadSongs runs and is replaced on every
   * load.
   */
  public static SongCollection songCollection;

  /**
   * A scale id of 0 marks a track without a scale. The root comes from the first chord, or is C
   * when there is none, and chord ids 20, 11 and 2000 select scale 445 instead of 268. It returns
   * true only when it changed the track, so callers know to save.
   */
  public static boolean applyDefaultScale(Track track) {
    if (track.getScaleId() == 0) {
      TrackItem chord = track.findFirstChord();
      if (chord != null) {
        track.setScaleSemitone(chord.getChord().getSemitone());
        track.setScaleId(268);
          if(chord.getChord().getChordId() == 20 ||
                  chord.getChord().getChordId() == 11 ||
                  chord.getChord().getChordId() == 2000)
            track.setScaleId(445);
      } else {
        track.setScaleSemitone(Semitone.C);
        track.setScaleId(268);
      }
      return true;
    }
    return false;
  }

  public static SongCollection loadSongs(String json) {
    // A missing preference yields an empty collection rather than null.
    if (json == null) {
      songCollection = new SongCollection();
    } else {
      songCollection = ScaleCatalog.fromJson(SongCollection.class, json);
      for (Song song : songCollection.getItems()) {
        // Songs whose Items is null are skipped, not treated as errors.
        if (song.Items != null) {
          for (Track track : song.Items) {
            applyDefaultScale(track);
          }
        }
      }
    }
    return songCollection;
  }

  public static Track loadLastTrack(Context context, ScaleService scaleService, ChordFinder chordFinder) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("sequencer_last_track", Context.MODE_PRIVATE);
    String json = sharedPreferences.getString("data", null);
    Track track = null;
    if (json != null) {
      // Any parse failure leaves track null, which falls through to building the default track
      // below.
      try {
        track = ScaleCatalog.fromJson(Track.class, json);
      } catch (Exception ex) {
        ex.printStackTrace(); // let's try reset to default
      }
    }
    if (track == null) {
      // The default track gets four chords and a scale set before the relative chords are
      // assigned.
      track = new Track(160, 4);
      ChordFinder chords = AppContainer.INSTANCE.getChordFilter();
      track.setScaleSemitone(Semitone.C);
      track.setScaleId(268);
      track.addItem(
          chords.transposeChord(0, chords.getChordById(11), Semitone.A),
          3);
      track.addItem(
          chords.transposeChord(0, chords.getChordById(10), Semitone.G),
          3,
          4,
          1,
          true);
      track.addItem(
          chords.transposeChord(0, chords.getChordById(10), Semitone.F),
          3);
      track.addItem(
          chords.transposeChord(0, chords.getChordById(10), Semitone.G),
          3,
          4,
          1,
          true);

        // Relative chords are computed against the track's scale transposed to its root, which is
        // why the scale fields are set first.
        ScaleService.assignRelativeChords(track,
                ScaleService.transposeScale(scaleService.getScaleById(track.getScaleId()), track.getScaleSemitone()), chordFinder, null);
    }
    // A default track already has scale id 268, so this returns false and nothing is saved. Only a
    // stored track with scale id 0 is rewritten.
    if (applyDefaultScale(track)) {
      saveLastTrack(context, track);
    }
    return track;
  }

  public static void saveSongs(Context context) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("songsfile", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = sharedPreferences.edit();
    // commit writes synchronously, so the read just below sees the new JSON.
    edit.putString("data", ScaleCatalog.toJson(songCollection));
    edit.commit();
    SharedPreferences sharedPreferences2 =
        context.getSharedPreferences("songsfile", Context.MODE_PRIVATE);
    // Reloading re-parses the saved JSON, so songCollection becomes fresh objects with default
    // scales applied. Earlier references into the old collection go stale.
    String json = sharedPreferences2.getString("data", null);
    loadSongs(json);
    LibrarySync library = AppContainer.INSTANCE.getSoundFontManager();
    // The sync is skipped when AppContainer has no manager.
    if (library != null) {
      library.requestSync(ContentType.Progressions);
    }
  }

  public static void saveLastTrack(Context context, Track track) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("sequencer_last_track", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putString("data", ScaleCatalog.toJson(track));
    edit.commit();
  }
}
