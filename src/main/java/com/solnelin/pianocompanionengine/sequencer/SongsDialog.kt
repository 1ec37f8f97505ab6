/*
 * Shows the stored songs in a dialog with two modes. When editable, it saves the given track,
 * either as a new named song through the OK button or by replacing the contents of a picked song;
 * otherwise picking a song hands it back. onCreate binds the views and handlers, then loadSongs
 * fills the list through SongsAdapter, newest first. Saves go through SequencerStore.saveSongs,
 * and the stored copy is reported to the SongLoadListener; cancel reports null. listView and
 * nameInput are only set in onCreate, so loadSongs and onClick rely on it having run first.
 */
package com.solnelin.pianocompanionengine.sequencer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.StringIds
import com.solnelin.pianocompanionengine.ViewIds

import java.util.Collections

/**
 * editable picks save mode over load mode, track is the content written into a song when saving,
 * and includeCurrentTrack adds a row built from the last track before the stored songs.
 */
class SongsDialog(
    _activity: BaseActivity,
    private var editable: Boolean,
    private var track: Track?,
    private var includeCurrentTrack: Boolean) : AppCompatDialog(_activity), View.OnClickListener {
    /**
     * Null until onCreate looks up the views.
     */
    private var listView: ListView? = null
    private var nameInput: EditText? = null
    /**
     * Optional; notifySongLoaded does nothing while it is null.
     */
    private var listener: SongLoadListener? = null
    private val activity: BaseActivity = _activity

    /**
     * Fills the list from the store's song list, adds the current-track row if asked, and sorts.
     * It is called again after a deletion to refresh the rows.
     */
    private fun loadSongs() {
        val songs = SequencerStore.songCollection.list
        if (includeCurrentTrack) {
            var song = Song(context.getString(StringIds.current_song))
            song.add(SequencerStore.loadLastTrack(context, AppContainer.instance.settingsStore, AppContainer.instance.chordDatabase))

            // Inserted at index 0, but the sort below still places it by its updated value.
            songs.add(0, song)
        }
        Collections.sort(songs, NewestFirstComparator)
        val adapter = SongsAdapter(activity, this, LayoutIds.song_text, songs!!)
        listView!!.adapter = adapter
        val empty = findViewById<TextView>(ViewIds.empty)!!

        // The empty label shows only in load mode with no songs. In save mode it stays hidden even
        // when the list is empty.
        empty.visibility = if (songs.any() || editable) View.GONE else View.VISIBLE
    }

    private fun saveSongs() {
        SequencerStore.saveSongs(activity.applicationContext)
    }

    companion object {
        /**
         * In load mode the clicked song is returned at once and the dialog closes. In save mode
         * the confirm lambda replaces the song's contents with the dialog's track instead of
         * creating a new song.
         */
        private fun handleItemClick(dialog: SongsDialog, parent: AdapterView<*>, view: View, position: Int, id: Long) {
            val song = parent.getItemAtPosition(position) as Song
            if (!dialog.editable) {
                dialog.notifySongLoaded(song)
                dialog.dismiss()
            } else {
                val builder = AlertDialog.Builder(dialog.activity)
                builder.i(dialog.activity.resources.getString(StringIds.replace_track_question, song.name))
                        .d(false)
                        .n(StringIds.confirm) { di, i ->
                            song.clear()
                            song.add(dialog.track)
                            SequencerStore.songCollection.update(song)

                            dialog.saveSongs()
                            // Reports the copy held by the collection, found by id, rather than
                            // the row object.
                            dialog.notifySongLoaded(SequencerStore.songCollection.findSongById(song.id))
                            dialog.dismiss()
                        }
                        .j(StringIds.cancel, null)
                        .u()
            }
        }

        /**
         * Returns true so Android treats the long press as handled and no normal click follows it.
         */
        private fun handleItemLongClick(dialog: SongsDialog, parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
            val song = parent.getItemAtPosition(position) as Song
            val builder = AlertDialog.Builder(dialog.activity)
            builder.i(dialog.activity.resources.getString(StringIds.delete))
                    .d(false)
                    .n(StringIds.confirm) { di, i ->
                        val index = SequencerStore.songCollection.list.indexOf(song)
                        SequencerStore.songCollection.remove(index)
                        dialog.saveSongs()

                        // Reloads so the deleted row disappears from the open list.
                        dialog.loadSongs()
                    }
                    .j(StringIds.cancel, null)
                    .u()

            return true
        }
    }

    inner class SongsAdapter(private var activity: BaseActivity, private var dialog: SongsDialog, resource: Int, objects: ArrayList<Song>) : ArrayAdapter<Song>(activity, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var view1 : View? = convertView
            // A new row is inflated only when no recycled view is offered. Its TextViews are
            // cached in a ViewHolder kept in the view's tag, so reused rows skip the lookups.
            if (view1 == null) {
                val service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                val vi = service as LayoutInflater
                view1 = vi.inflate(LayoutIds.song_row, parent, false)

                holder = ViewHolder()
                holder.nameView = view1!!.findViewById<View>(ViewIds.name) as TextView
                holder.dateView = view1.findViewById<View>(ViewIds.date) as TextView
                holder.scaleView = view1.findViewById<View>(ViewIds.scale) as TextView
                view1.tag = holder
            } else {
                holder = convertView!!.tag as ViewHolder
            }
            val song = getItem(position)
            if (song != null) {
                holder.nameView!!.text = song.name
                holder.dateView!!.text = song.updated.toLocaleString()
                // Reset on every bind, because a recycled row may still show the scale of an
                // earlier song.
                holder.scaleView!!.text = ""
                if (song.list != null && song.list.size > 0) {
                    val ss = AppContainer.instance.settingsStore
                    // Only the first track decides the scale label.
                    val track = song.list[0] as Track
                    // The scale label is set only when the first track's scale is found and has a
                    // semitone; otherwise it stays empty.
                    if (ss.findScaleById(track.scaleId) != null && track.scaleSemitone != null) {
                        val transposedScale = AppContainer.instance.settingsStore.transposeScale(ss.findScaleById(track.scaleId), track.scaleSemitone)
                        holder.scaleView!!.text = transposedScale.root.name + " " + transposedScale.name
                    }
                }
            }
            return view1!!
        }

        inner class ViewHolder {
            var nameView: TextView? = null
            var dateView: TextView? = null
            var scaleView: TextView? = null
        }
    }

    private object NewestFirstComparator : Comparator<Song> {
        /**
         * The result is negated so later updated values sort first. If a was updated after b,
         * compareTo gives a positive number, the negation makes it negative, and a comes first.
         */
        override fun compare(a: Song, b: Song): Int = -a.updated.compareTo(b.updated)
    }

    private fun notifySongLoaded(song: Song?) {
        if (listener != null) {
            listener!!.onSongLoaded(song)
        }
    }

    /**
     * In save mode, OK with an empty name returns early and the dialog stays open. In load mode,
     * OK closes the dialog without notifying.
     */
    override fun onClick(v: View) {
        if (v.id == ViewIds.btn_ok) {
            if (editable) {
                var songName = nameInput!!.text.toString()
                var song = Song(songName)
                if (nameInput!!.text.length == 0) return;
                song.add(track)

                SequencerStore.songCollection.add(song)
                saveSongs()
                notifySongLoaded(SequencerStore.songCollection.findSongById(song.id))
            }
            dismiss()
        } else if (v.id == ViewIds.btn_cancel) {
            notifySongLoaded(null)
            dismiss()
        }
    }

    /**
     * The title and the name input's visibility follow editable, and loadSongs runs only after
     * listView is found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = if (editable) StringIds.cap_save_song else StringIds.load_song
        setTitle(title)

        setContentView(LayoutIds.songs_dialog)

        var btnCancel = this.findViewById<Button>(ViewIds.btn_cancel)
        btnCancel!!.setOnClickListener(this)

        var btnOk = this.findViewById<Button>(ViewIds.btn_ok)
        btnOk!!.setOnClickListener(this)

        listView = this.findViewById<ListView>(ViewIds.songs_list)
        nameInput = this.findViewById<EditText>(ViewIds.song_name)
        val nameLayout = this.findViewById<LinearLayout>(ViewIds.name_layout)
        nameLayout!!.visibility = if (editable) View.VISIBLE else View.GONE

        loadSongs()

        listView!!.setOnItemClickListener { parent, view, position, id ->
            handleItemClick(this, parent, view, position, id)
        }

        listView!!.setOnItemLongClickListener { parent, view, position, id ->
            handleItemLongClick(this,parent, view, position, id)
        }
    }

    /**
     * Can be set before or after show; the listener is only read when a song is reported.
     */
    fun setListener(listener: SongLoadListener?) {
        this.listener = listener
    }

    /**
     * Gets the saved or picked song, or null on cancel.
     */
    interface SongLoadListener {
        fun onSongLoaded(song: Song?)
    }
}
