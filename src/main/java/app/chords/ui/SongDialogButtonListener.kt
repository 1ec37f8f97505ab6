/*
 * Acts on a dialog button for one song from ChordProgressionDialog: kind 0 deletes the song, and
 * any other kind overwrites it with the dialog's track. Either way the collection is saved at
 * once. A delete then refreshes the dialog's list, while an overwrite reports the stored song to
 * the dialog's listener and closes the dialog.
 */
package app.chords.ui

import android.content.DialogInterface
import app.core.SequencerStorage
import com.solnelin.pianocompanionengine.sequencer.Song

class SongDialogButtonListener(
    private val song: Song,
    private val dialog: ChordProgressionDialog,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (kind) {
            // Delete the song
            0 -> {
                val index = SequencerStorage.songCollection.list.indexOf(song)
                SequencerStorage.songCollection.remove(index)
                SequencerStorage.saveSongs(dialog.activity.applicationContext)
                dialog.refreshList()
            }

            // Overwrite the song with the dialog's track
            else -> {
                // Clearing first leaves the song holding only the dialog's track afterwards.
                song.clear()
                song.add(dialog.track)
                SequencerStorage.songCollection.update(song)
                SequencerStorage.saveSongs(dialog.activity.applicationContext)
                val loadedSong =
                    SequencerStorage.songCollection.findSongById(song.id)
                if (dialog.listener != null) {
                    dialog.listener!!.onSongLoaded(loadedSong)
                }
                dialog.dismiss()
            }
        }
    }
}
