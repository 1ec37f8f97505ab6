/*
 * Runs the chord progression editor, which keeps a Track of chord items, shows them in a
 * TrackItemGridFragment with a details pane, and plays them through the shared MidiPlayer. Track
 * events (item changed, added, removed, reloaded) come back into this activity, which refreshes
 * the grid, restarts playback if it is running and saves the track through SequencerStorage. Most
 * edits, including transposing, loading, importing and applying a library progression, end by
 * saving the last track as well. The playing, paused and selectedRow fields are shared between the
 * menu handlers, cell taps and the player calls. A library progression arriving by intent is held
 * in pendingProgression and pendingKey until the grid fragment exists, then applied from onStart
 * or onNewIntent. onSafeCreate must run first, because most methods dereference player, track and
 * trackGridFragment with !!.
 */
package com.solnelin.pianocompanionengine.sequencer

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Path
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.Toast
import practice.ParseOutcome
import practice.TitledResult

import androidx.appcompat.app.AddChordReceiver
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseGridActivity
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.FluidSynth
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity
import com.solnelin.pianocompanionengine.practice.PracticeSongsActivity
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.solnelin.pianocompanionengine.services.ProgressionCatalog
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity
import com.solnelin.utils.CachedFileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import core.AppPreferences
import app.core.SequencerStorage
import core.SharedMusicTheory
import core.UriUtils

import app.chords.ui.CellMode
import app.chords.ui.ChordProgressionClickListener
import app.chords.ui.ChordProgressionDialog
import app.chords.ui.ClearProgressionListener
import app.chords.ui.CustomizeDialog
import app.chords.ui.MeasureDialog
import app.chords.ui.ProgressionHost
import app.chords.ui.TransposeDialogFragment2
import app.chords.ui.TransposeListener
import app.chords.ui.UploadProgressionDialog

import app.cancel.MidiImportTask
import app.util.ShareFiles



import theory.Mode
import theory.ModeType



/**
 * Receives cell taps and long presses, track events, tempo seek bar changes and ProgressionHost
 * calls from the dialogs, and routes each one back to the shared track.
 */
class ChordProgressionActivity : BaseGridActivity(), View.OnClickListener, View.OnLongClickListener,
    Track.OnTrackEventListener,
    SeekBar.OnSeekBarChangeListener,
    ProgressionHost {
    /**
     * ZERO_INDEX serves as the first row index, as the flags argument of setSpan, and as the code
     * given to the patterns button's ChordProgressionClickListener.
     */
    companion object {
        @JvmField
        val ZERO_INDEX = 0
    }

    /**
     * The tempo bar exists only on tablets and is set up in onSafeCreate; its progress is the
     * tempo minus minTempo, so progress 90 means 120 BPM.
     */
    var tempoSeekBar: SeekBar? = null
    /**
     * This button is found only on tablets; updateTempoText writes its label, and every caller of
     * updateTempoText checks isTablet first.
     */
    var measureButton: Button? = null

    /**
     * This player comes from AppContainer in onSafeCreate; startPlayer and stopPlayer use it with
     * !!, so they must not be called before onSafeCreate.
     */
    var player: MidiPlayer? = null
    /**
     * The seek bars cover 0 to maxTempo - minTempo, which is 170 steps, and a step's tempo is its
     * progress plus minTempo.
     */
    val minTempo = 30
    val maxTempo = 200

    /**
     * playing is set only by startPlayer when the track has items, and is cleared by stopPlayer.
     * paused is set by the Pause menu item and cleared when play resumes. Both values survive
     * recreation through onSaveInstanceState.
     */
    var playing = false
    var paused = false
    /**
     * This field holds the MeasureDialog opened by showMeasureDialog. It is refreshed after
     * request 300 and kept in step with the tempo bar in onStopTrackingTouch.
     */
    var transposeDialog: MeasureDialog? = null
    var trackGridFragment: TrackItemGridFragment? = null
    /**
     * This is the row that Play or Pause resumes from. setSelectedPosition turns -1 into 0, so it
     * is never negative.
     */
    var selectedRow = 0

    /**
     * These bounds apply to the column count read from preferences in onStart; a stored value
     * outside 1..5 is ignored.
     */
    val minColumnCount = 1

    val maxColumnCount = 5

    /**
     * Delegates to the grid fragment, so it needs onSafeCreate to have found the fragment.
     */
    override fun getCurrentPosition(): Int {
        return trackGridFragment!!.currentPosition
    }

    /**
     * handleProgressionIntent sets these fields and applyPendingProgression clears them, so a
     * queued progression is applied at most once.
     */
    var pendingProgression: CuratedProgression? = null
    var pendingKey: Semitone? = null

    /**
     * Only the song's first entry is copied into the existing track. A song with no items leaves
     * the track unchanged, but playback is still stopped if it was running.
     */
    override fun loadSong(song: Song) {
        if (playing) {
            stopPlayer()
        }

        val id = song.id
        val name = song.name
        val items = song.Items
        if (items.size > 0) {
            track.Update(items[ZERO_INDEX])
            // The listener is set again after Update so that later edits still reach this
            // activity.
            track.setTrackEventListener(this)
            refreshItems()
            refreshTempo()
        }
    }

    /**
     * The track is saved before playback restarts, so a crash in the player cannot lose the edit.
     * The scale is then applied to the changed item, or to none when refreshSelection passes null,
     * before the grid is redrawn.
     */
    override fun onTrackItemChanged(item: TrackItem?) {
        Log("onItemChanged start")
        SequencerStorage.saveLastTrack(this, track)
        restartPlayer()
        applyScaleToItem(item)
        refreshItems()
        Log("onItemChanged end")
    }

    /**
     * The grid is redrawn first; restartPlayer then plays again from row 0, and only if playback
     * was running.
     */
    override fun ItemAdded(trackItem: TrackItem) {
        refreshItems()
        restartPlayer()
    }

    override fun ItemRemoved(trackItem: TrackItem) {
        refreshItems()
        restartPlayer()
    }

    /**
     * transposeProgression fires this once after rewriting every chord. The grid and player are
     * refreshed before the scale is applied with a null item.
     */
    override fun ItemsReloaded() {
        Log("ItemsReloaded start")
        refreshItems()
        restartPlayer()
        Log("ItemsReloaded end")
        applyScaleToItem(null)
    }

    /**
     * This method locks the same track monitor as startPlayer and removeLastRow, so the grid is
     * never filled while those change the item list. If the selection falls past the end, the
     * first row is selected instead. For example, with 3 items and selectedRow 4, row 0 is
     * selected. An empty track keeps its selection.
     */
    override fun refreshItems() {
        synchronized(track) {
            Log("refreshItems start")
            trackGridFragment!!.updateItems(track.Items)

            if (selectedRow >= track.Items.size && track.Items.size > 0) {
                selectItem(ZERO_INDEX)
            }
            Log("refreshItems end")
        }
    }

    /**
     * Playback stops before the row is removed so that the player is not left on an index that no
     * longer exists.
     */
    override fun removeItem(index: Int) {
        stopPlayer()
        track.remove(index)
    }

    /**
     * The class name is prefixed to every log line before it goes to the base logger.
     */
    override fun Log(string: String) {
        super.Log("ChordProgressionActivity:$string")
    }


    /**
     * The grid position is set for any index. The selected item and the details pane change only
     * when the index is inside the item list, so an index past the end leaves them as they were.
     */
    override fun selectItem(index: Int) {
        trackGridFragment!!.setCurrentPosition(index, true)

        Log("selectRow")
        if (index < track.Items.size) {
            trackGridFragment!!.setCurrentPosition(index)
            val item = trackGridFragment!!.trackItems[index]
            selectedItem = item
            detailsFragment!!.fillDetails(item, scaleInfo)
        }
        Log("selectRow End")
    }

    /**
     * -1 means no selection and is stored as 0, so playback starts at the first row.
     */
    override fun setSelectedPosition(selectedRow: Int) {
        this.selectedRow = if (selectedRow == -1) 0 else selectedRow
    }

    /**
     * For tempo 120 the bar shows progress 90 and the label shows 120. The player restarts only if
     * it was already playing, so the new tempo is heard at once.
     */
    fun refreshTempo() {
        if (isTablet) {
            tempoSeekBar!!.progress = track.tempo - minTempo
            updateTempoText(track.tempo)
        }
        restartPlayer()
    }

    /**
     * The file is parsed on a new thread by MidiImportTask, and the result comes back through the
     * callback. The title is the display name without its last extension, so "song.mid" becomes
     * "song", while ".mid" keeps ".mid" because removing the extension leaves a blank name.
     */
    fun importMidiFile(uri: Uri, entryPoint: String) {
        // The imported chords replace the current progression; a file without chords, or one
        // that can't be read, leaves it as it is and says so.
        val callback: (ParseOutcome) -> Unit = { outcome ->
            if (outcome is TitledResult) {
                loadTrack(outcome.stats.c as Track)
            } else {
                Toast.makeText(this, R.string.progression_import_failed, Toast.LENGTH_SHORT).show()
            }
        }
        val context = applicationContext
        val displayName = resolveDisplayName(uri)
        val baseName = displayName.substringBeforeLast('.')
        // The full display name is used when the name without its extension is blank.
        val title = if (baseName.isBlank()) displayName else baseName
        Thread(MidiImportTask(context, uri, this, title, entryPoint, callback)).start()
    }

    /**
     * The name falls back from the provider's DISPLAY_NAME column, to the URI's last path segment,
     * to "MIDI". A query that throws, or a cursor with no rows, counts as no name.
     */
    private fun resolveDisplayName(uri: Uri): String {
        val displayNameResult = runCatching {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(0)
                } else {
                    null
                }
            }
        }.getOrNull()
        return displayNameResult ?: uri.lastPathSegment ?: "MIDI"
    }

    /**
     * Without a library_progression_id extra, or with an id that matches no catalog entry, nothing
     * is queued. The key comes from library_key_note, or from the progression's default key. An
     * accidental name that is missing or not recognised becomes Sharp, and a note that cannot be
     * resolved becomes C.
     */
    fun handleProgressionIntent(intent: Intent?) {
        val progressionId = intent?.getStringExtra("library_progression_id") ?: return
        val progression = ProgressionCatalog.getAllProgressions().firstOrNull { it.id == progressionId } ?: return
        val keyValue = intent.getIntExtra("library_key_note", progression.defaultKeyValue)
        val accidentalName = intent.getStringExtra("library_key_accidental")
        val accidental = accidentalName?.let { runCatching { Accidental.valueOf(it) }.getOrNull() } ?: Accidental.Sharp
        val key = Semitone.resolveSemitone(keyValue, accidental) ?: Semitone.C
        pendingProgression = progression
        pendingKey = key
        // Removing the extras means that a second call with this same Intent object finds no id
        // and returns early.
        intent.removeExtra("library_progression_id")
        intent.removeExtra("library_key_note")
        intent.removeExtra("library_key_accidental")
    }


    /**
     * The dialog's tempoSeekBar is cleared before show, and only a bar present after show is wired
     * up. On phones that bar spans 0..170 and starts at the dialog picker's tempo minus minTempo,
     * and it reports drags to this activity.
     */
    fun showMeasureDialog() {
        val dialog = MeasureDialog(this, 0)
        dialog.tempoSeekBar = null
        dialog.activity = this
        transposeDialog = dialog
        dialog.show()
        if (isTablet.not()) {
            transposeDialog!!.tempoSeekBar?.apply {
                visibility = View.VISIBLE
                max = maxTempo - minTempo
                progress = transposeDialog!!.tempoPicker.value - minTempo
                setOnSeekBarChangeListener(this@ChordProgressionActivity)
            }
        }
    }


    /**
     * Sends one analytics event with "done" or "cancel", the number of steps and the entry point
     * given in via.
     */
    fun logTransposeEvent(via: String, success: Boolean, pressCount: Int) {
        Analytics.getInstance().logObjectEvent(Bundle().apply {
            putString("result", if (success) "done" else "cancel")
            putInt("steps", pressCount)
            putString("via", via)
        }, this, "progression_transpose")
    }

    /**
     * Moves every chord root and bass by the interval from the track's detected key to goalKey,
     * then updates the scale key, fires ItemsReloaded and saves the track. The header is updated
     * and the track saved even when the labelled block returns early.
     */
    fun transposeProgression(goalKey: Semitone?) {
        val progressionTrack = track
        val chordFinder = AppContainer.instance.chordFilter
        run transpose@{
            val myfromKey = goalKey ?: return@transpose
            if (progressionTrack.Items.isEmpty()) {
                return@transpose
            }
            val fromKeySemitone = SharedMusicTheory.findSemitone(progressionTrack) ?: return@transpose
            // The mod keeps the interval in 0..11. From E (4) to C (0), -4 mod 12 gives 8
            // semitones up.
            val semitoneDelta = (myfromKey.value - fromKeySemitone.value).mod(12)
            // In a minor scale, goal roots 2, 7, 0 and 5 are spelled with flats by default; in a
            // major scale only 5 is.
            val minor = SharedMusicTheory.isMinorScale(progressionTrack.scaleId)
            val defaultFlat = if (minor) {
                listOf(2, 7, 0, 5)
            } else {
                listOf(5)
            }
            // A goal key that already carries an accidental decides the spelling: Flat or Natural
            // gives flats, Sharp or DoubleSharp gives sharps. Otherwise the default-flat list
            // decides, with the value brought into 0..11 first so that negative values still
            // match.
            val accidental = when (myfromKey.accidental?.ordinal) {
                Accidental.Flat.ordinal, Accidental.Natural.ordinal -> Accidental.Flat
                Accidental.Sharp.ordinal, Accidental.DoubleSharp.ordinal -> Accidental.Sharp
                else -> {
                    if (defaultFlat.contains((myfromKey.value % 12 + 12) % 12)) {
                        Accidental.Flat
                    } else {
                        Accidental.Sharp
                    }
                }
            }
            // Rows with no chord, with a chordId below 1, or with any lookup or resolve step that
            // returns null are skipped and keep their old chord. The other rows are transposed.
            for (item in progressionTrack.Items) {
                val chord = item?.chord
                if (chord == null || chord.chordId < 1) {
                    continue
                }
                val sourceRoot = chord.semitone ?: continue
                val sourceChord = chordFinder.getChordById(chord.chordId) ?: continue
                val transposedRoot =
                    Semitone.resolveSemitone((sourceRoot.value + semitoneDelta).mod(12), accidental) ?: continue
                val transposedChord = chordFinder.transposeChord(chord.inversion, sourceChord, transposedRoot) ?: continue
                // A bass note moves by the same interval and spelling as the root; a chord without
                // a separate bass keeps none.
                val transposedBass = chord.bassSemitone?.let { Semitone.resolveSemitone((it.value + semitoneDelta).mod(12), accidental) }
                val clonedChord = TrackItemChord(transposedChord, transposedBass, chord.isArpeggio)
                // A new TrackItemChord is built rather than changing the old one in place. The
                // relative chord label is copied over because every chord moves by the same
                // interval.
                clonedChord.copyRelativeChordFrom(chord)
                item.chord = clonedChord
            }
            // The scale key is moved only when the track has a scale id above 0.
            if (progressionTrack.scaleId > 0) {
                progressionTrack.setScaleSemitone(myfromKey)
            }
            progressionTrack.ItemsReloaded()
        }
        updateScaleHeader()
        SequencerStorage.saveLastTrack(this, track)
    }


    /**
     * If nothing is pending, or the grid fragment is not yet available, both pending fields are
     * cleared and nothing is applied. Otherwise the key is taken and both fields are cleared
     * before any work starts, so a second call does nothing.
     */
    fun applyPendingProgression() {
        val progression = pendingProgression
        val fragment = trackGridFragment
        if (progression == null || fragment == null) {
            pendingProgression = null
            pendingKey = null
            return
        }
        val key = pendingKey
        pendingProgression = null
        pendingKey = null

        val container = AppContainer.instance

        // Stopping and resetting the player is wrapped in runCatching, so a player failure does
        // not stop the progression from loading.
        player?.apply {
            runCatching {
                stopTrack()
                reset()
            }
        }

        // The progression's mode picks the track's scale id. Any mode not listed here gets the
        // same id as Ionian.
        val scaleId = when (progression.mode) {
            ModeType.Ionian -> 268
            ModeType.Aeolian -> 445
            ModeType.Dorian -> 110
            ModeType.Phrygian -> 498
            ModeType.Lydian -> 260
            ModeType.Mixolydian -> 434
            ModeType.Locrian -> 243
            else -> 268
        }

        // The listener is detached while the track is emptied and refilled, so each added chord
        // does not refresh the grid, restart playback and save. It is attached again below, and
        // one refresh follows.
        track.setTrackEventListener(null)
        track.tempo = progression.tempoBpm
        track.RemoveAll()


        val calculator = Mode.create(progression.mode, container.chordFilter)
        progression.pattern.forEach { grade ->
            track.addItem(calculator.buildChord(grade, key), 4, 1, 1, false)
        }

        JsonUtil.resetTrackKey(track)
        track.scaleId = scaleId
        track.setScaleSemitone(key)
        val modeCalculator = Mode.create(progression.mode, AppContainer.instance.chordFilter)
        val degrees = progression.pattern
        // Only rows that have both an item and a degree are labelled, which covers the case where
        // fewer items than degrees were added.
        val count = minOf(track.Items.size, degrees.size)
        for (i in 0 until count) {
            val item = track.Items[i] ?: continue
            if (item.chord != null) {
                val g = degrees[i]
                val quality = modeCalculator.getDegree(g).position
                // Degree quality 11 gives a lowercase numeral, and quality 12 gives a lowercase
                // numeral with a degree sign. For grade 2, these give "ii" and "ii°"; any other
                // quality gives "II".
                val relativeChord = when (quality) {
                    11 -> JsonUtil.toRomanNumeral(g).lowercase()
                    12 -> JsonUtil.toRomanNumeral(g).lowercase() + "\u00b0"
                    else -> JsonUtil.toRomanNumeral(g)
                }
                item.chord!!.setRelativeChord(relativeChord)
                // The scale position is zero-based, so grade 1 is stored as 0.
                item.chord!!.setScalePosition(g - 1)
            }
        }
        track.setTrackEventListener(this)
        refreshItems()
        updateScaleHeader()
        refreshTempo()
        // The first row is shown in the details pane, just as after loading a track.
        if (fragment.trackItems.size > 0) {
            val item = fragment.trackItems[0]
            selectedItem = item
            detailsFragment?.fillDetails(item, scaleInfo)
        }
        SequencerStorage.saveLastTrack(this, track)
    }

    /**
     * The given track's contents are copied into the existing track object, so the references held
     * by the grid and the player stay valid. The row is reset to 0 while the grid selection is
     * cleared, and then the first item fills the details pane.
     */
    fun loadTrack(track: Track) {
        this.track.Update(track)
        this.track.setTrackEventListener(this)
        selectedRow = 0
        clearSelection()
        refreshItems()
        updateScaleHeader()
        refreshTempo()

        if (trackGridFragment!!.trackItems.size > 0) {
            val item = trackGridFragment!!.trackItems[0]
            selectedItem = item
            detailsFragment?.fillDetails(item, scaleInfo)
        }
        SequencerStorage.saveLastTrack(this, this.track)
    }

    /**
     * Playback restarts from row 0, not from selectedRow, and nothing happens while stopped.
     */
    fun restartPlayer() {
        Log("restartPlayer")
        if (playing) {
            stopPlayer()
            startPlayer(0)
        }
    }

    /**
     * The parameter shadows the field of the same name. An empty track returns before playing is
     * set, so the menu keeps showing Play. The lock is shared with refreshItems.
     */
    fun startPlayer(selectedRow: Int) {
        Log("startPlayer")
        synchronized(track) {
            if (track.Items.isEmpty()) {
                return
            }

            playing = true
            // Loading the track into the synth starts playing it from the selected row.
            player!!.loadTrackAt(track, selectedRow)
        }
    }

    /**
     * The flag is cleared first so that no caller sees playing while the player is being stopped.
     * The track's own playback state is reset last.
     */
    fun stopPlayer() {
        Log("stopPlayer")
        playing = false
        player!!.stopTrack()
        player!!.reset()
        track.reset()
    }

    /**
     * Panel mode, entered when Play is chosen, hides the two separators and the scale panel and
     * swaps in the playback fragments; leaving it shows them and hides the suggester.
     */
    fun setPanelMode(panelMode: Boolean) {
        findViewById<View>(R.id.linear_layout_separator).visibility =
            if (panelMode) View.GONE else View.VISIBLE
        findViewById<View>(R.id.bottom_separator).visibility = if (panelMode) View.GONE else View.VISIBLE
        findViewById<View>(R.id.selected_scale_panel).visibility = if (panelMode) View.GONE else View.VISIBLE

        if (panelMode) replaceFragments() else showSuggester(false)
    }

    /**
     * The label reads "<measure>: <beats>/4, <tempo> <bpm>", with the text parts taken from
     * resources. With 4 beats and tempo 120 it shows 4/4 and 120.
     */
    fun updateTempoText(progress: Int) {
        measureButton!!.text =
            resources.getString(R.string.measure) + ": " + track.beatsPerMeasure + "/4, " + progress + " " + resources.getString(
                R.string.bpm
            )
    }

    /**
     * Any result other than RESULT_OK is ignored for every request code. Each branch below belongs
     * to a request started from this activity or from one of its dialogs.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }

        when (requestCode) {
            100 -> {
                applyChordFromIntent(data)
            }

            // Requests 200, 300 and 500 all return a scale; only 300 also refreshes the open
            // measure dialog. The selection and header are then redrawn with the new scale.
            200, 300, 500 -> {
                applyScaleFromIntent(data)
                if (requestCode == 300) {
                    transposeDialog?.refresh()
                }
                refreshSelection()
                updateScaleHeader()
            }

            // The chord lookup and user library screens both use request 101 and return the chord
            // as JSON in the "chord" extra. A missing or unparsable chord adds nothing.
            101 -> {
                val specialChords = data?.getStringExtra("chord")
                val chord = JsonUtil.fromJson(
                    TrackItemChord::class.java,
                    specialChords
                ) as TrackItemChord?
                if (chord != null) {
                    addChord(chord)
                }
            }

            400 -> {
                data?.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                data?.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                val uri = data?.data
                // A standard MIDI file starts with the "MThd" header
                if (uri != null && runCatching {
                        contentResolver.openInputStream(uri)?.use { input ->
                            val magic = ByteArray(4)
                            val read = generateSequence(0) { seenRead ->
                                if (seenRead >= magic.size) null else input.read(magic, seenRead, magic.size - seenRead).takeIf { count -> count >= 0 }?.plus(seenRead)
                            }.lastOrNull() ?: run { 0 }
                            val chunk = magic.copyOf(read)
                            chunk.size >= 4 && chunk[0] == 'M'.code.toByte() && chunk[1] == 'T'.code.toByte() && chunk[2] == 'h'.code.toByte() && chunk[3] == 'd'.code.toByte()
                        } == true
                    }.getOrDefault(false)
                ) {
                    importMidiFile(uri, "import")
                    return
                }
                val fileUri = data!!.data!!
                // A local path is worked out from the URI's provider, so that the file extension
                // can be checked below.
                val isDocument = DocumentsContract.isDocumentUri(this, fileUri)
                var contentUri: Uri? = null
                var path: String? = null
                if (isDocument) {
                    // For this app's own file provider, the document id is used directly as the
                    // path.
                    if (CachedFileProvider.getAuthority() == fileUri.authority) {
                        path = DocumentsContract.getDocumentId(fileUri)
                    } else if ("com.android.externalstorage.documents" == fileUri.authority) {
                        // An id such as "primary:Music/a.pcompanion" becomes the external storage
                        // directory plus "/Music/a.pcompanion". A volume other than primary leaves
                        // path null.
                        val split = DocumentsContract.getDocumentId(fileUri).split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }.toTypedArray()
                        if ("primary".equals(split[0], ignoreCase = true)) {
                            path = "${Environment.getExternalStorageDirectory()}/${split[1]}"
                        }
                    } else if ("com.android.providers.downloads.documents" == fileUri.authority) {
                        // For the downloads provider, the document id is appended as a numeric id
                        // to the public downloads URI, and the data column is read from that URI.
                        val documentId = DocumentsContract.getDocumentId(fileUri)
                        path = UriUtils.getDataColumn(
                            this,
                            ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                documentId.toLong()
                            ), null, null
                        )
                    } else if ("com.android.providers.media.documents" == fileUri.authority) {
                        // For media documents, the id's prefix chooses the image, video or audio
                        // collection, and the part after the colon is the row _id. An unknown
                        // prefix leaves contentUri null.
                        val split = DocumentsContract.getDocumentId(fileUri).split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }.toTypedArray()
                        val type = split[0]
                        if ("image" == type) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        } else if ("video" == type) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        } else if ("audio" == type) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                        path = UriUtils.getDataColumn(this, contentUri, "_id=?", arrayOf(split[1]))
                    }
                } else if ("content".equals(fileUri.scheme, ignoreCase = true)) {
                    // For this one photos authority, the last path segment is taken as the path.
                    // Every other content URI has its data column read.
                    if ("com.google.android.apps.photos.content" == fileUri.authority) {
                        path = fileUri.lastPathSegment
                    } else {
                        path = UriUtils.getDataColumn(this, fileUri, null, null)
                    }
                } else if ("file".equals(fileUri.scheme, ignoreCase = true)) {
                    path = fileUri.path
                }

                // With no cursor (a file:// link, CachedFileProvider) the link's last segment names it.
                val cursor = contentResolver.query(fileUri, null, null, null, null)
                val nameIndex = cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME) ?: -1
                cursor?.moveToFirst()
                val displayName = cursor?.getString(nameIndex) ?: fileUri.lastPathSegment.orEmpty()
                cursor?.close()
                // && binds tighter than ||. The file is read when a local path that is not http or
                // https ends in .pcompanion, or, in any case, when the display name ends in
                // .pcompanion.
                if (path != null && !path.startsWith("http://") && !path.startsWith("https://") && path.endsWith(".pcompanion")
                    || displayName.endsWith(".pcompanion")
                ) {
                    // The whole stream is read into memory and merged into the saved song
                    // collection. The save/load dialog then opens so the user can pick a song, and
                    // the method returns to skip the error toast.
                    try {
                        val s = contentResolver.openInputStream(fileUri)
                        val builder = StringBuilder("")
                        val bytes = ByteArrayOutputStream()
                        val buffer = ByteArray(2048)
                        try {
                            while (true) {
                                val read = s!!.read(buffer)
                                if (read == -1) {
                                    break
                                }
                                // The 2048-byte chunks are collected and decoded together with the
                                // default charset once the stream ends.
                                bytes.write(buffer, 0, read)
                            }
                        } finally {
                            s?.close()
                        }
                        builder.append(String(bytes.toByteArray()))
                        ShareFiles.mergeSongs(this, builder.toString())
                        saveLoadDialog = ChordProgressionDialog(this, false, track, false)
                        saveLoadDialog!!.show()
                        return
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // This toast is reached when the file is neither MIDI nor .pcompanion, or when
                // reading the .pcompanion file threw.
                Toast.makeText(this, resources.getString(R.string.incorrect_format), Toast.LENGTH_SHORT).show()
            }

            // Request 471 comes from the Import MIDI menu item; a result without a URI is ignored.
            471 -> {
                val uri = data?.data
                if (uri != null) {
                    importMidiFile(uri, "menu")
                }
            }

            else -> {}
        }
    }


    /**
     * The tapped view's tag holds its row index. While playing, the tap also clears paused and
     * restarts playback from selectedRow as it stands after selectItem.
     */
    override fun onClick(v: View) {
        Log("onClick start")
        if (v.id == R.id.name || v.id == R.id.description || v.id == R.id.relativeChord || v.id == R.id.timing) {
            selectItem(v.tag as Int)
            if (playing) {
                paused = false
                startPlayer(selectedRow)
            }
        }
        Log("onClick end")
    }

    /**
     * Builds the menu from the current state; invalidateOptionsMenu after Play, Pause or Stop runs
     * this again. Play shows only when stopped, Pause and Stop only while playing. Remove Row
     * shows only on tablets, while Patterns and Measure show only on phones, where the tablet
     * layout's buttons are missing. The upload icon is drawn onto a square bitmap of 24 dp.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chord_progression_menu, menu)
        val size = FromDipToPx(24.0f)
        val uploadItem = menu.findItem(R.id.upload)
        val config = Bitmap.Config.ARGB_8888
        val bitmap = Bitmap.createBitmap(size, size, config)
        val sizeF = size.toFloat()
        val canvas = IconFactory.createScaledCanvas(bitmap, sizeF, 0.0f, 0.0f, 2500.0f, true)
        val paint = IconFactory.createFillPaint()
        // Upload icon drawn from vector path data
        val path = androidx.activity.IconPaths.startPath(paint, IconFactory.whiteColor, 16.0f, 892.0f)
        path.quadTo(16.0f, 1030.0f, 102.0f, 1138.0f)
        path.quadTo(188.0f, 1246.0f, 318.0f, 1275.0f)
        path.quadTo(314.0f, 1308.0f, 314.0f, 1350.0f)
        path.quadTo(314.0f, 1500.0f, 372.5f, 1636.0f)
        path.quadTo(431.0f, 1772.0f, 529.5f, 1870.5f)
        path.quadTo(628.0f, 1969.0f, 764.0f, 2027.5f)
        path.quadTo(900.0f, 2086.0f, 1050.0f, 2086.0f)
        path.quadTo(1271.0f, 2086.0f, 1451.5f, 1966.5f)
        path.quadTo(1632.0f, 1847.0f, 1720.0f, 1653.0f)
        path.quadTo(1809.0f, 1681.0f, 1900.0f, 1681.0f)
        path.quadTo(2058.0f, 1681.0f, 2192.0f, 1601.0f)
        path.quadTo(2326.0f, 1521.0f, 2403.5f, 1385.5f)
        path.quadTo(2481.0f, 1250.0f, 2481.0f, 1091.0f)
        path.quadTo(2481.0f, 931.0f, 2408.5f, 796.0f)
        path.quadTo(2336.0f, 661.0f, 2206.5f, 580.5f)
        path.quadTo(2077.0f, 500.0f, 1920.0f, 500.0f)
        path.lineTo(1878.0f, 500.0f)
        path.quadTo(1880.0f, 500.0f, 1876.5f, 523.5f)
        path.quadTo(1873.0f, 547.0f, 1862.5f, 579.0f)
        path.quadTo(1852.0f, 611.0f, 1838.0f, 629.0f)
        path.lineTo(1344.0f, 1189.0f)
        path.quadTo(1289.0f, 1260.0f, 1199.0f, 1260.0f)
        path.quadTo(1158.0f, 1260.0f, 1121.0f, 1242.5f)
        path.quadTo(1084.0f, 1225.0f, 1062.0f, 1195.0f)
        path.lineTo(560.0f, 624.0f)
        path.quadTo(547.0f, 608.0f, 537.5f, 577.0f)
        path.quadTo(528.0f, 546.0f, 524.5f, 523.0f)
        path.quadTo(521.0f, 500.0f, 523.0f, 500.0f)
        path.lineTo(400.0f, 500.0f)
        path.quadTo(242.0f, 500.0f, 129.0f, 616.0f)
        path.quadTo(16.0f, 732.0f, 16.0f, 892.0f)
        androidx.activity.IconPaths.startNextContour(path, 16.0f, 892.0f, 702.5f, 509.5f)
        path.quadTo(699.0f, 518.0f, 706.0f, 526.0f)
        path.lineTo(1184.0f, 1092.0f)
        path.quadTo(1190.0f, 1100.0f, 1199.0f, 1100.0f)
        path.quadTo(1211.0f, 1100.0f, 1217.0f, 1091.0f)
        path.lineTo(1695.0f, 526.0f)
        path.quadTo(1703.0f, 517.0f, 1699.5f, 508.5f)
        path.quadTo(1696.0f, 500.0f, 1685.0f, 500.0f)
        path.lineTo(1400.0f, 500.0f)
        path.lineTo(1399.0f, -62.0f)
        path.quadTo(1399.0f, -100.0f, 1360.0f, -100.0f)
        path.lineTo(1041.0f, -99.0f)
        path.quadTo(1000.0f, -99.0f, 1000.0f, -61.0f)
        path.lineTo(1000.0f, 500.0f)
        path.lineTo(716.0f, 501.0f)
        path.quadTo(706.0f, 501.0f, 702.5f, 509.5f)
        path.close()
        path.moveTo(702.5f, 509.5f)
        val fillType = Path.FillType.WINDING
        path.fillType = fillType
        canvas.drawPath(path, paint)
        // Upload is visible only when the launching intent sets the TALDAVIA_PROGRESSION_SAVE
        // extra to true.
        uploadItem.setIcon(IconFactory.toBitmapDrawable(bitmap)).setVisible(
            this@ChordProgressionActivity.intent.getBooleanExtra(
                "TALDAVIA_PROGRESSION_SAVE", false
            )
        )

        menu.findItem(R.id.play)?.apply {
            icon = IconFactory.arrowRightIcon(size, IconFactory.whiteColor)
            isVisible = !playing

        }
        menu.findItem(R.id.pause)?.apply {
            isVisible = playing
        }
        menu.findItem(R.id.stop)?.apply {
            icon = IconFactory.squareIcon(size, IconFactory.whiteColor)
            isVisible = playing
        }

        menu.findItem(R.id.addNewRow)?.apply {
            icon = IconFactory.plusSquareIcon(size, IconFactory.whiteColor)
        }
        menu.findItem(R.id.load)?.apply {
            icon = IconFactory.flagIcon(size)
        }
        menu.findItem(R.id.save)?.apply { icon = IconFactory.saveIcon(size) }
        menu.findItem(R.id.filesMenu)?.apply { icon = IconFactory.inboxIcon(size) }

        // The remove icon is drawn the same way, on a canvas built by createFlippedCanvas.
        val removeItem = menu.findItem(R.id.removeLastRow)
        val removeColor = IconFactory.whiteColor
        val removeBitmap = Bitmap.createBitmap(size, size, config)
        val removeCanvas = IconFactory.createFlippedCanvas(removeBitmap, sizeF)
        val removePaint = IconFactory.createFillPaint()
        // Remove icon drawn from vector path data
        val removePath = androidx.activity.IconPaths.startPath(removePaint, removeColor, 1390.0f, 658.0f)
        removePath.lineTo(1390.0f, 805.0f)
        removePath.quadTo(1390.0f, 835.0f, 1368.0f, 856.5f)
        removePath.quadTo(1346.0f, 878.0f, 1317.0f, 878.0f)
        removePath.lineTo(439.0f, 878.0f)
        removePath.quadTo(409.0f, 878.0f, 387.5f, 856.0f)
        removePath.quadTo(366.0f, 834.0f, 366.0f, 805.0f)
        removePath.lineTo(366.0f, 658.0f)
        removePath.quadTo(366.0f, 628.0f, 387.5f, 606.5f)
        removePath.quadTo(409.0f, 585.0f, 439.0f, 585.0f)
        removePath.lineTo(1317.0f, 585.0f)
        removePath.quadTo(1347.0f, 585.0f, 1368.5f, 606.5f)
        removePath.quadTo(1390.0f, 628.0f, 1390.0f, 658.0f)
        androidx.activity.IconPaths.startNextContour(removePath, 1390.0f, 658.0f, 1755.0f, 731.5f)
        removePath.quadTo(1755.0f, 493.0f, 1637.5f, 291.0f)
        removePath.quadTo(1520.0f, 89.0f, 1318.5f, -28.5f)
        removePath.quadTo(1117.0f, -146.0f, 878.0f, -146.0f)
        removePath.quadTo(639.0f, -146.0f, 437.0f, -28.5f)
        removePath.quadTo(235.0f, 89.0f, 117.5f, 291.0f)
        removePath.quadTo(0.0f, 493.0f, 0.0f, 731.5f)
        removePath.quadTo(0.0f, 970.0f, 117.5f, 1172.0f)
        removePath.quadTo(235.0f, 1374.0f, 437.0f, 1491.5f)
        removePath.quadTo(639.0f, 1609.0f, 878.0f, 1609.0f)
        removePath.quadTo(1117.0f, 1609.0f, 1318.5f, 1491.5f)
        removePath.quadTo(1520.0f, 1374.0f, 1637.5f, 1172.0f)
        removePath.quadTo(1755.0f, 970.0f, 1755.0f, 731.5f)
        removePath.close()
        removePath.moveTo(1755.0f, 731.5f)
        removePath.fillType = fillType
        removeCanvas.drawPath(removePath, removePaint)
        removeItem.setIcon(IconFactory.toBitmapDrawable(removeBitmap)).setVisible(isTablet)


        menu.findItem(R.id.patterns)?.apply {
            isVisible = isTablet.not()
        }

        menu.findItem(R.id.measure)?.apply {
            isVisible = isTablet.not()
        }

        // The whole Clear All title is coloured with the error colour.
        menu.findItem(R.id.clearAll).apply {
            val spannableString = SpannableString(title)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@ChordProgressionActivity, R.color.pc_error)), ZERO_INDEX, spannableString.length, ZERO_INDEX)
            title = spannableString
        }

        // Group dividers: MenuCompat enables them on the support menu, and on API 28 and above.
        MenuCompat.setGroupDividerEnabled(menu, true)
        return true
    }

    /**
     * The position listener is dropped and the track's listener detached so that neither calls
     * back into a destroyed activity. The track is saved in between.
     */
    override fun onDestroy() {
        Log("begin onDestroy")
        super.onDestroy()
        player?.setPositionChangedListener(null)
        SequencerStorage.saveLastTrack(this, track)
        track?.setTrackEventListener(null)
        Log("end onDestroy")
    }

    /**
     * Only the name and description views open the context menu, after first pointing the grid at
     * their row. Other views return false and keep their default long-press handling.
     */
    override fun onLongClick(v: View): Boolean {
        Log("long click")
        if (v.id == R.id.name || v.id == R.id.description) {
            trackGridFragment!!.currentPosition = v.tag as Int
            openContextMenu(v)
            return true
        }
        return false
    }

    /**
     * setIntent makes getIntent return this intent from now on. The progression is applied at once
     * if the grid exists; otherwise onStart applies it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleProgressionIntent(intent)
        if (pendingProgression != null && trackGridFragment != null) {
            applyPendingProgression()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle item selection
        when (item.itemId) {
            // When not paused and at row 0, Play starts, or restarts if already playing, from the
            // first row. Otherwise it resumes from selectedRow; for example, a pause at row 3
            // resumes at row 3.
            R.id.play -> {
                Analytics.getInstance().logObjectScreen(this, "Play")
                setPanelMode(true)
                if (!paused && selectedRow == 0) {
                    if (!playing) {
                        startPlayer(selectedRow)
                    } else {
                        restartPlayer()
                    }
                    invalidateOptionsMenu()
                    return true
                }

                paused = false
                startPlayer(selectedRow)
                invalidateOptionsMenu()
                return true
            }

            // Stop also resets the resume row, so the next Play begins at the first row.
            R.id.stop -> {
                Analytics.getInstance().logObjectScreen(this, "Stop")
                stopPlayer()
                selectedRow = 0
                invalidateOptionsMenu()
                return true
            }

            // The grid is pointed at the row that Play will resume from before playback stops.
            R.id.pause -> {
                if (playing) {
                    trackGridFragment!!.currentPosition = selectedRow
                    paused = true
                    stopPlayer()
                }
                invalidateOptionsMenu()
                return true
            }

            R.id.addNewRow -> {
                return super.onOptionsItemSelected(item)
            }

            R.id.compatible_chords -> {
                openChordSuggester()
                return true
            }

            // The chosen chord returns as JSON through the 101 branch of onActivityResult.
            R.id.chord_lookup -> {
                val chordsLookup = Intent(
                    this@ChordProgressionActivity,
                    ChordsLookupFragmentActivity::class.java
                ).apply {
                    putExtra("select_mode", true)
                }
                UiHelper.startActivityForResultWithTransition(
                    this@ChordProgressionActivity,
                    chordsLookup,
                    101
                )
                return true
            }

            R.id.user_library -> {
                val userLibrary = Intent(
                    this@ChordProgressionActivity,
                    UserLibraryActivity::class.java
                ).apply {
                    putExtra("select_mode", true)
                }
                UiHelper.startActivityForResultWithTransition(
                    this@ChordProgressionActivity,
                    userLibrary,
                    101
                )
                return true
            }

            // The dialog cannot be dismissed by tapping outside, so only Yes, which goes to
            // ClearProgressionListener, or No closes it.
            R.id.clearAll -> {
                androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage(R.string.are_you_sure)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, ClearProgressionListener(this))
                    .setNegativeButton(R.string.no, null)
                    .show()
                return true
            }

            // Nothing opens in the restricted version, or when no key can be found from the track.
            // prevRoot is the current key in 0..11, and the listener reads the dialog's
            // selectedSemitone when the user confirms.
            R.id.transpose -> {
                Analytics.getInstance().logObjectScreen(this@ChordProgressionActivity, "Transpose")
                if (warnLiteVersion(3)) {
                    return true
                }
                val key = SharedMusicTheory.findSemitone(track) ?: return true
                // The dialog starts on the current key; OK moves the whole progression to the
                // picked key.
                val dialog = TransposeDialogFragment2()
                dialog.arguments = Bundle().apply {
                    putInt("prevRoot", key.value % 12)
                    putBoolean("withEmptyRoot", false)
                }
                dialog.listener = TransposeListener { transposeProgression(dialog.selectedSemitone) }
                dialog.show(supportFragmentManager, "transpose")
                return true
            }

            R.id.upload -> {
                val dialog = UploadProgressionDialog(this)
                dialog.show()
                return true
            }

            R.id.load -> {
                showSaveLoadDialog(false)
                return true
            }

            R.id.save -> {
                showSaveLoadDialog(true)
                return true
            }

            // The track is written as a MIDI file in the cache directory and offered through a
            // share chooser. If the share intent or the file writer cannot be created, only the
            // toast is shown.
            R.id.send_midi -> {
                if (logLiteWarning("Send MIDI")) {
                    return true
                }
                val signalBroadcastFileName = cacheDir.absolutePath + "/pianocompanion_melody.mid"
                var share: Intent? = null
                share = ShareFiles.createShareIntent(signalBroadcastFileName, "Progression", "/pianocompanion_melody.mid", true)
                val mw = ShareFiles.openOutputStream(signalBroadcastFileName)
                if (mw != null) {
                    mw.writeTrack(track, ZERO_INDEX)
                } else {
                    share = null
                }
                if (share == null) {
                    Toast.makeText(this@ChordProgressionActivity, "Attachment error!", Toast.LENGTH_SHORT).show()
                    return true
                }
                startActivity(
                    Intent.createChooser(
                        share, resources.getString(
                            R.string.send_midi
                        )
                    )
                )
                return true
            }

            // The inner synchronized takes the same lock again, which Kotlin's monitors allow.
            // After the last row is removed, a grid position past the end resets selectedRow to 0
            // and clears the selection. For example, with 3 rows and position 2, the list drops to
            // 2 rows and position 2 is cleared.
            R.id.removeLastRow -> {
                synchronized(track) {
                    if (track.Items.size > 0) {
                        synchronized(track) {
                            if (track!!.Items.size > 0) {
                                track.removeLast()
                                if (trackGridFragment!!.currentPosition >= track.Items.size) {
                                    selectedRow = 0
                                }
                            }
                            if (trackGridFragment!!.currentPosition >= track.Items.size) {
                                clearSelection()
                            }
                        }
                    }
                    return true
                }
            }

            // The whole saved song collection is written as JSON to progression.pcompanion in the
            // cache directory and attached to an ACTION_SEND intent. Newer SDKs attach it through
            // CachedFileProvider, older ones as a world-readable file URI. A write failure shows a
            // toast, and no chooser opens.
            R.id.exportProgression -> {
                if (logLiteWarning("Export progressions")) {
                    return true
                }
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.type = "application/octet-stream"
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(AppSettings.instance.defaultEmail))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "progression.pcompanion")
                emailIntent.putExtra(Intent.EXTRA_TEXT, "")
                val progression = JsonUtil.toJson(SequencerStorage.songCollection)
                var sharingIntent: Intent? = null
                if (cacheDir != null) {
                    sharingIntent = emailIntent
                    val signalBroadcastFileName = cacheDir.absolutePath + "/progression.pcompanion"
                    val progressionFile = File(signalBroadcastFileName)
                    try {
                        val stream = FileOutputStream(progressionFile)
                        stream.write(progression.toByteArray())
                        stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        sharingIntent = null
                        Toast.makeText(this@ChordProgressionActivity, "Attachment error!", Toast.LENGTH_SHORT).show()
                    }
                    if (UiHelper.isSdkAtLeastGingerbread()) {
                        val attUri = Uri.parse(
                            "content://" + CachedFileProvider.getAuthority() + "/progression.pcompanion"
                        )
                        emailIntent.putExtra(Intent.EXTRA_STREAM, attUri)
                    } else {
                        progressionFile.setReadable(true, false)
                        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(progressionFile))
                    }
                }

                if (sharingIntent != null) startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        resources.getString(R.string.export)
                    )
                )
                return true
            }

            // The picked file returns as request 400, which accepts either a MIDI file or a
            // .pcompanion file.
            R.id.importProgression -> {
                if (logLiteWarning("Import progressions")) {
                    return true
                }

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setType("*/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 400)
                return true
            }

            // The picker is limited to MIDI MIME types and returns as request 471. A device with
            // no document picker gets a toast.
            R.id.importMidi -> {
                if (logLiteWarning("Import MIDI chords")) {
                    return true
                }

                try {
                    startActivityForResult(
                        Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("*/*")
                            .putExtra(Intent.EXTRA_MIME_TYPES, PracticeSongsActivity.MIDI_MIME_TYPES),
                        471
                    )
                } catch (_: ActivityNotFoundException) {
                    Toast.makeText(this, R.string.file_picker_missing, Toast.LENGTH_LONG).show()
                }
                return true
            }

            R.id.patterns -> {
                showPatternsDialog()
                return true
            }

            R.id.progression_library -> {
                Analytics.getInstance()
                    .logObjectScreen(this, "ProgressionLibrary_Open_From_Editor")
                startActivity(Intent(this, ProgressionLibraryActivity::class.java).putExtra("source", "editor_cta"))
                return true
            }

            R.id.measure -> {
                showMeasureDialog()
                return true
            }

            // The dialog opens with the grid's current column count and the stored cell mode,
            // which is NAME_PIANO when nothing has been saved.
            R.id.customize -> {
                val currentColumnCount = trackGridFragment!!.columnCount
                val currentCellMode = CellMode.valueOf(
                    AppPreferences.getPreferences(this).getString(
                        "chord_progression_cell_mode",
                        CellMode.NAME_PIANO.name
                    )!!
                )
                CustomizeDialog(this, currentColumnCount, currentCellMode, this).show()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saving on every pause keeps the stored track current even if the activity is later killed.
     */
    override fun onPause() {
        Log("begin onPause")
        super.onPause()
        SequencerStorage.saveLastTrack(this, track)
        Log("end onPause")
    }

    /**
     * While dragging, only the tablet label changes; the track tempo is set in
     * onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (isTablet) {
            updateTempoText(progress + minTempo)
        }
    }

    /**
     * Position, playing and paused were saved as JSON strings. The row is restored only when it is
     * not -1 and lies inside the grid's items; for example, position 5 with 3 items leaves the
     * selection alone.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Log("onRestoreInstanceState start")
        super.onRestoreInstanceState(savedInstanceState)
        val selectedPosition: Int = JsonUtil.fromJson(Int::class.javaObjectType, savedInstanceState.getString(
            "currentPositionData"
        )) as Int
        playing = JsonUtil.fromJson(Boolean::class.javaObjectType, savedInstanceState.getString(
            "isPlayingData"
        )) as Boolean
        paused = JsonUtil.fromJson(Boolean::class.javaObjectType, savedInstanceState.getString(
            "isPauseData"
        )) as Boolean

        if (trackGridFragment != null && selectedPosition != -1 && selectedPosition < trackGridFragment!!.trackItems.size) {
            selectedItem = trackGridFragment!!.trackItems[selectedPosition]
            trackGridFragment!!.currentPosition = selectedPosition
            detailsFragment!!.fillDetails(selectedItem, scaleInfo)
        }

        Log("onRestoreInstanceState end")
    }

    /**
     * The order matters here. The services must be set before loadLastTrack, the layout must exist
     * before the views and fragments are looked up, and the scale header sets up scaleInfo before
     * the details pane is filled. A progression from the intent is only queued here, to be applied
     * in onStart.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        shouldHandleWorkspaceEvents = true
        stopPlayerPlayerOnPause = false
        Log("onCreate")
        if (savedInstanceState == null && intent.getBooleanExtra("progression_debug_import_demo", false)) {
        }


        setTitle(R.string.chord_progression)
        val container = AppContainer.instance
        player = container.player
        scaleService = container.chordBuilder
        chordService = container.chordFilter
        track = SequencerStorage.loadLastTrack(this, scaleService, chordService)
        track.setTrackEventListener(this)
        // Tablets get a layout with the tempo bar and the patterns and measure buttons; phones
        // reach those through menu items.
        setContentView(if (isTablet) R.layout.chordprogression else R.layout.chordprogressionfragment)
        setToolbar(true)
        if (isTablet) {
            tempoSeekBar = findViewById(R.id.sbTempo)
            tempoSeekBar!!.max = maxTempo - minTempo
            tempoSeekBar!!.setOnSeekBarChangeListener(this@ChordProgressionActivity)

            val pattern = findViewById<Button>(R.id.btnPatterns)
            // The patterns button uses code 0 and the measure button code 1 in
            // ChordProgressionClickListener.
            pattern.setOnClickListener(ChordProgressionClickListener(this, ChordProgressionActivity.ZERO_INDEX))

            measureButton = findViewById<Button>(R.id.btnTempoMeasure)
            measureButton!!.setOnClickListener(ChordProgressionClickListener(this, 1))
        }
        refreshTempo()
        // The scale header and scaleInfo come from the loaded track; the details pane below needs the scale.
        updateScaleHeader()
        detailsFragment = supportFragmentManager.findFragmentById(R.id.details) as LookupDetailsFragment?
        chordSuggester = supportFragmentManager.findFragmentById(R.id.chordSuggester) as ChordSuggester?
        showSuggester(false)
        trackGridFragment = supportFragmentManager.findFragmentById(R.id.trackGridFragment) as TrackItemGridFragment?
        // A tapped cell becomes the selected item and fills the details pane.
        trackGridFragment!!.setOnTrackItemClickedListener(object : TrackItemGridFragment.OnTrackItemClickedListener {
            override fun onTrackItemClicked(position: Int) = selectItem(position)
        })
        if (trackGridFragment!!.trackItems.size > 0) {
            Log("auto fill")
            val item = trackGridFragment!!.trackItems[ZERO_INDEX]
            selectedItem = item
            detailsFragment!!.fillDetails(item, scaleInfo)
        }
        setupScaleButton()
        stateReceiver = AddChordReceiver(this, 1)
        // The chord lists send their chords to this app only, so the receiver is not exported.
        ContextCompat.registerReceiver(this, stateReceiver!!, IntentFilter("com.solnelin.pianocompanionengine.BaseGridActivity"), ContextCompat.RECEIVER_NOT_EXPORTED)

        handleProgressionIntent(intent)
    }

    /**
     * Each value is stored as a JSON string; the position is an empty string when there is no grid
     * fragment.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        Log("onSaveInstanceState start")
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString(
            "currentPositionData",
            if (trackGridFragment != null) JsonUtil.toJson(trackGridFragment!!.currentPosition) else ""
        )
        savedInstanceState.putString(
            "isPlayingData",
            JsonUtil.toJson(playing)
        )
        savedInstanceState.putString(
            "isPauseData",
            JsonUtil.toJson(paused)
        )
        Log("onSaveInstanceState end")
    }

    /**
     * The grid is set up only once a player exists. A stored column count is applied only when it
     * lies in 1..5 and differs from the current one, so a stored 7 is ignored. The cell mode is
     * applied on every start. A queued library progression is applied last, once the grid is
     * ready.
     */
    override fun onStart() {
        super.onStart()
        if (player != null) {
            trackGridFragment!!.initialize(this)
            if (trackGridFragment != null) {
                val columnCount =
                    AppPreferences.getPreferences(this).getInt("chord_progression_column_count", 3)
                val modeString = AppPreferences.getPreferences(this).getString(
                    "chord_progression_cell_mode",
                    CellMode.NAME_PIANO.name
                )
                val cellMode = CellMode.valueOf(modeString!!)

                if (columnCount >= minColumnCount && columnCount <= maxColumnCount && trackGridFragment!!.columnCount != columnCount) {
                    trackGridFragment!!.setColumnCount(columnCount)
                }
                Log("Applying cell mode: " + cellMode.name)
                trackGridFragment?.setCellMode(cellMode)
            }
            if (pendingProgression != null) {
                applyPendingProgression()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Open dialogs are closed whenever the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        dismissDialogs()
    }

    /**
     * The tempo is the bar's progress plus minTempo, so progress 50 gives 80 BPM, and a running
     * player restarts to use it. On phones the measure dialog's picker is kept in step with the
     * bar.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        track.tempo = seekBar.progress + minTempo
        restartPlayer()
        if (isTablet.not() && transposeDialog != null) {
            val progress: Int = seekBar.progress + minTempo
            transposeDialog!!.tempoPicker.value = progress
        }
    }

    /**
     * Nothing is added once the item limit is reached. Otherwise the item is added at the given
     * position and a toast confirms it.
     */
    override fun insertItem(trackItem: TrackItem, position: Int) {
        if (isItemLimitReached) return
        track.addItem(trackItem, position)
        Toast.makeText(applicationContext, resources.getString(R.string.chord_added), Toast.LENGTH_SHORT).show()
    }

    /**
     * -1 is the grid's "no selection" value, which setSelectedPosition maps back to row 0.
     */
    override fun clearSelection() {
        trackGridFragment!!.currentPosition = -1
    }

    /**
     * The save/load dialog's listener is cleared before dismiss so that closing it does not call
     * back into this activity. The menu dialog is dismissed allowing state loss, because this runs
     * from onStop, which may come after the state has been saved.
     */
    override fun dismissDialogs() {
        super.dismissDialogs()
        if (transposeDialog != null && transposeDialog!!.isShowing) {
            transposeDialog!!.dismiss()
            transposeDialog = null
        }
        if (menuDialog != null) {
            menuDialog!!.dismissAllowingStateLoss()
            menuDialog = null
        }
        if (saveLoadDialog != null && saveLoadDialog!!.isShowing) {
            saveLoadDialog!!.listener = null
            saveLoadDialog!!.dismiss()
            saveLoadDialog = null
        }
    }

    /**
     * The details pane is refilled for the current item with the current scale. Then
     * onTrackItemChanged(null) saves the track, restarts a running player and reapplies the scale.
     */
    override fun refreshSelection() {
        val detailsFragment = detailsFragment
        val t = selectedItem
        if (t != null && detailsFragment != null) {
            detailsFragment.fillDetails(t, scaleInfo)
        }
        onTrackItemChanged(null)
    }
}
