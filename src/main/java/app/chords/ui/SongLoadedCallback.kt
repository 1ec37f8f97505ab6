package app.chords.ui

import android.widget.Toast
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.sequencer.SequencerStore
import com.solnelin.pianocompanionengine.sequencer.Song
import com.solnelin.pianocompanionengine.sequencer.Track

/**
 * Receives a server song turned into a sequencer track (DispatchLambda 8) for [TrackViewHolder]:
 * mode 0 (preview) plays it, mode 1 (download) keeps it as a new song in the user's songs, under
 * the server song's name.
 */
class SongLoadedCallback(val holder: TrackViewHolder, val mode: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val track = result as Track
        if (mode == 0) {
            AppContainer.instance.player.loadTrack(track)
        } else {
            val context = holder.itemView.context.applicationContext
            val song = Song(holder.song?.name ?: "")
            song.add(track)
            SequencerStore.getSongCollection().add(song)
            SequencerStore.saveSongs(context)
            Toast.makeText(context, com.solnelin.pianochords.R.string.saved, Toast.LENGTH_SHORT).show()
        }
    }
}
