package app.chords.ui;

import com.solnelin.pianocompanionengine.sequencer.Song;

/**
 * Listener called when a song has been loaded.
 */
public interface SongLoadedListener {
    /**
     * Single method, so it can be implemented with a lambda.
     */
    void onSongLoaded(Song song);
}
