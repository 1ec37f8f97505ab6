/*
 * Shows saved songs, newest first, either for loading or, in save mode, for saving the given track
 * under a new name. onCreate wires up the buttons and views, then calls refreshList to fill the
 * list from SequencerStorage. In save mode, OK stores a new song, writes the collection and
 * reports the stored song to the listener; Cancel reports null. Row taps and long presses go to
 * ItemClickDispatcher and ItemLongClickListener, and SongDialogButtonListener calls back into
 * refreshList and the listener after deleting or overwriting a song.
 */
package app.chords.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.core.SequencerStorage
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ItemClickDispatcher
import com.solnelin.pianocompanionengine.ItemLongClickListener
import com.solnelin.pianocompanionengine.sequencer.Song
import com.solnelin.pianocompanionengine.sequencer.Track
import java.util.Collections

class ChordProgressionDialog(
    @JvmField val activity: BaseActivity,
    val saveMode: Boolean,
    val track: Track?,
    private val showProgression: Boolean
) : AppCompatDialog(activity, 0), View.OnClickListener {
    /**
     * Set in onCreate, and refreshList and onClick dereference them with !!, so both must run only
     * after onCreate.
     */
    var listView: ListView? = null
    var nameInput: EditText? = null
    /**
     * Receives the saved or overwritten song, or null on Cancel; it may stay null, so each call
     * checks it first.
     */
    var listener: SongLoadedListener? = null

    fun refreshList() {
        val list = SequencerStorage.songCollection.list
        if (showProgression) {
            val string = context.getString(R.string.chord_progression)
            val defaultSong = Song(string)
            defaultSong.add(
                SequencerStorage.loadLastTrack(
                    context,
                    AppContainer.instance.scaleService,
                    AppContainer.instance.chordFilter
                )
            )
            // The pseudo-song holding the last edited track is inserted at index 0, but the sort
            // below then moves it by its updated time like any other song.
            list.add(0, defaultSong)
        }
        // Newest first, because SongUpdatedComparator negates the comparison of updated.
        Collections.sort(list, Comparator(SongUpdatedComparator::invoke))
        // One row per song, showing its name.
        val adapter = object : ArrayAdapter<Song>(activity, R.layout.spinner_layout, list) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)?.name }
        }
        listView!!.adapter = adapter
        val noRecordView = findViewById<TextView>(R.id.no_records_view)
        // The empty-list notice shows only when loading; in save mode it stays hidden, since a new
        // name can still be typed in.
        noRecordView!!.visibility = if (list.isEmpty() && !saveMode) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnOk -> {
                if (saveMode) {
                    val editText = nameInput
                    // An empty name returns before anything is saved or dismissed, so the dialog
                    // stays open for another try.
                    val song = Song(editText!!.text.toString())
                    if (editText.text.length == 0) {
                        return
                    }
                    song.add(track)
                    SequencerStorage.songCollection.add(song)
                    // The whole collection is written to storage, then the song is looked up again
                    // by id, so the listener gets the instance the collection holds.
                    SequencerStorage.saveSongs(activity.applicationContext)
                    val savedSong =
                        SequencerStorage.songCollection.findSongById(song.id)
                    if (listener != null) listener!!.onSongLoaded(savedSong)
                }
                // Outside save mode, OK only closes the dialog and never calls the listener.
                dismiss()
            }

            R.id.btnCancel -> {
                if (listener != null) {
                    listener!!.onSongLoaded(null)
                }
                dismiss()
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(if (saveMode) R.string.save else R.string.load)
        setContentView(R.layout.chordprogressions)
        var view: View? = findViewById<Button>(R.id.btnCancel)
        view!!.setOnClickListener(this)
        view = findViewById<Button>(R.id.btnOk)
        view!!.setOnClickListener(this)
        listView = findViewById<ListView>(R.id.main)
        nameInput = findViewById<EditText>(R.id.etNewName)
        view = findViewById<LinearLayout>(R.id.llNewNameContainer)
        view!!.visibility = if (saveMode) View.VISIBLE else View.GONE
        // refreshList must come after listView is assigned and the layout is set, since it uses
        // listView and looks up no_records_view.
        refreshList()
        listView!!.onItemClickListener = ItemClickDispatcher(this, 3)
        listView!!.onItemLongClickListener = ItemLongClickListener(this, 1)
    }
}
