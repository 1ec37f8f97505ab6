/*
 * Edits and plays a chord progression held in the inherited track, shown through a grid fragment
 * with a details panel, a suggester and an options menu. Edits arrive as track events (added,
 * removed, reloaded, chord changed). Each refreshes the grid and restarts playback if it is
 * running, and some also save the track through SequencerStore. Playback state lives in isPlaying,
 * isPaused and selectedRow, which onPositionChanged keeps current, and the Play, Pause and Stop
 * menu actions read these to pick a start row. A curated progression can arrive by intent: it is
 * parked in pendingProgression and pendingKey, then written into the track by
 * startPendingProgression, either from onStart after the grid is initialized or from onNewIntent
 * when the grid already exists.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.Analytics;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.ChordTextHelper;
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity;
import com.solnelin.pianocompanionengine.IconDrawables;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.MenuIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.ChordGenerator;
import com.solnelin.pianocompanionengine.services.ChordLibrary;
import com.solnelin.pianocompanionengine.services.CuratedProgression;
import com.solnelin.pianocompanionengine.services.JsonUtils;
import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.ModeDegrees;
import com.solnelin.pianocompanionengine.services.ProgressionLibrary;
import com.solnelin.pianocompanionengine.services.RomanNumeral;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.TrackTransposer;
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity;

import storage.DocumentPicker;
import theory.Harmonizer;
import theory.Mode;

/**
 * Main ChordProgressionActivity class. Extends BaseGridActivity
 */

public class ChordProgressionActivity
        extends BaseGridActivity
        implements View.OnClickListener, View.OnLongClickListener, Track.OnTrackEventListener, SeekBar.OnSeekBarChangeListener, ChordProgressionSettingsDialog.SettingsListener {

    /**
     * Tablet-only playback settings button; it is assigned only in setupTabletControls, and
     * updateTempoLabel writes the tempo summary onto it.
     */
    private Button actionButton;
    /**
     * Tablet-only tempo slider whose progress is an offset from minTempo, so its range is 0 to
     * maxTempo - minTempo, which is 170 with the defaults.
     */
    private SeekBar tempoSeekBar;
    private TrackItemGridFragment trackGrid;
    /**
     * Playback settings dialog, kept so the phone seek bar and scale results for request 300 can
     * update it; dismissPatternsDialog closes and nulls it.
     */
    private TrackSettingsDialog playerDialog;
    /**
     * Tempo bounds in BPM; seek bar progress p maps to minTempo + p, so progress 90 means 120 BPM.
     */
    int minTempo = 30;
    int maxTempo = 200;
    /**
     * Set only in startPlayerAt after the empty-track check and cleared by stopPlayer; it drives
     * menu visibility and whether restartPlayer does anything.
     */
    private boolean isPlaying = false;
    /**
     * Set by the Pause action so the next Play resumes from selectedRow instead of row 0.
     */
    private boolean isPaused = false;
    /**
     * Row where playback resumes; updated by onPositionChanged and reset to 0 by Stop, and by Undo
     * when the cursor falls past the end.
     */
    private int selectedRow = 0;
    /**
     * Progression and key read from an intent and waiting for the grid; both are cleared together
     * when startPendingProgression consumes them.
     */
    private CuratedProgression pendingProgression;
    private Semitone pendingKey;
    private MidiPlayer player;


    /**
     * Accepted range for a column count read from settings; stored values outside 1 to 5 are
     * ignored.
     */
    private int minColumns = 1;
    private int maxColumns = 5;

    private void applyCellMode(ChordProgressionSettingsDialog.CellMode mode) {
        Log("Applying cell mode: " + mode.name());
        TrackItemGridFragment grid = trackGrid;
        if (grid != null) {
            grid.setCellMode(mode);
        }
    }

    /**
     * Update chord labels
     */
    private void updateChordLabels(CuratedProgression progression) {
        // Builds a harmonizer for the progression's mode so each pattern degree maps to its
        // diatonic chord, whose id decides the numeral's case.
        Harmonizer decoded = Harmonizer.create(progression.getMode(), AppContainer.getInstance().getChordDatabase());
        int[] pattern = progression.getPattern();
        // Only positions present in both the track and the pattern are labelled; with six items
        // and a four-degree pattern, items 4 and 5 keep their old labels.
        int count = Math.min(track.Items.length, pattern.length);
        int minorId = ChordLibrary.Companion.getMinorId();
        int dimId = ChordLibrary.Companion.getDiminishedId();
        for (int i = 0; i < count; i++) {
            TrackItem item = track.Items[i];
            // Empty cells and items without a chord are skipped.
            if (item == null || item.getChord() == null) {
                continue;
            }
            int degree = pattern[i];
            int chordId = decoded.chordAt(degree).chord.getId();
            String roman = RomanNumeral.toUnicodeRoman(degree);
            // Minor chords get a lowercase numeral and diminished chords a lowercase numeral plus
            // a degree sign; any other chord keeps the form from toUnicodeRoman.
            if (chordId == minorId) {
                roman = roman.toLowerCase();
            } else if (chordId == dimId) {
                roman = roman.toLowerCase() + "\u00B0";
            }
            item.getChord().setRelativeChord(roman);
            // Pattern degrees are 1-based while the scale position is 0-based, so degree 5 becomes
            // position 4.
            item.getChord().setScalePosition(degree - 1);
        }
    }

    private void setupTabletControls() {
        // Phone layouts skip this, so tempoSeekBar and actionButton stay null there; their later
        // uses in refreshTempo and onProgressChanged are behind isTablet checks.
        if (!isTablet()) {
            return;
        }
        tempoSeekBar = (SeekBar) findViewById(ResourceIds2.tempoSeekBar);
        // Progress runs from 0 to the tempo span; readers add minTempo back.
        tempoSeekBar.setMax(maxTempo - minTempo);
        tempoSeekBar.setOnSeekBarChangeListener(this);
        Button selectScaleButton = (Button) findViewById(ResourceIds2.patternsButton);
        selectScaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPatterns();
            }
        });
        actionButton = (Button) findViewById(ResourceIds2.playbackSettingsButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaybackDialog();
            }
        });
    }

    private void syncColumnsFromSettings() {
        if (trackGrid == null) {
            return;
        }
        // The cell mode read here is applied even when the stored column count is out of range or
        // unchanged.
        int storedColumns = ChordProgressionSettingsDialog.getColumnCount(this);
        ChordProgressionSettingsDialog.CellMode cellMode = ChordProgressionSettingsDialog.getCellMode(this);
        // A column count is applied only when valid and different from the grid's; stored 3 with
        // the grid at 4 applies, while stored 3 with the grid at 3, or stored 8, does nothing.
        if (storedColumns >= minColumns && storedColumns <= maxColumns
                && trackGrid.getColumnCount() != storedColumns) {
            trackGrid.setColumnCount(storedColumns);
        }
        applyCellMode(cellMode);
    }

    private void loadProgressionFromIntent(android.content.Intent data) {
        // Returns without touching the pending fields when there is no intent, no progression id
        // or no progression with that id.
        if (data == null) {
            return;
        }
        String progressionId = data.getStringExtra("library_progression_id");
        if (progressionId == null) {
            return;
        }
        CuratedProgression progression = ProgressionLibrary.findById(progressionId);
        if (progression == null) {
            return;
        }
        // The key note defaults to the progression's own default key when the intent carries none.
        int keyValue = data.getIntExtra("library_key_note", progression.getDefaultKeyValue());
        String accidentalName = data.getStringExtra("library_key_accidental");
        // Sharp is used when no accidental name is given or the name matches no Accidental
        // constant.
        Accidental accidental = Accidental.Sharp;
        if (accidentalName != null) {
            try {
                accidental = Accidental.valueOf(accidentalName);
            } catch (IllegalArgumentException ignored) {
                accidental = Accidental.Sharp;
            }
        }
        Semitone key = Semitone.Companion.resolveNote(keyValue, accidental);
        // Falls back to C when the note value and accidental do not resolve to a note.
        if (key == null) {
            key = Semitone.Companion.getC();
        }
        pendingProgression = progression;
        pendingKey = key;
        // Removing the extras means a later call on the same intent finds no id and leaves the
        // pending state alone, so the progression is not applied twice.
        data.removeExtra("library_progression_id");
        data.removeExtra("library_key_note");
        data.removeExtra("library_key_accidental");
    }

    /**
     * Returns true so callers can hand it back directly as the menu-handled result.
     */
    private boolean showPlaybackDialog() {
        playerDialog = new TrackSettingsDialog(this);
        playerDialog.show();
        // On phones the dialog hosts the tempo seek bar and reports to this activity's seek bar
        // callbacks; tablets use the on-screen seek bar.
        if (!isTablet()) {
            playerDialog.setupSeekBar(this);
        }

        return true;
    }

    /**
     * Backs the Pause action and acts only while playing. It moves the grid cursor to selectedRow,
     * marks playback as paused and stops the player. That also clears isPlaying, so the menu shows
     * Play again.
     */
    private void resumePlayback() {
        if (isPlaying) {
            trackGrid.setCurrentPosition(selectedRow);
            isPaused = true;
            stopPlayer();
        }
    }

    private void startPendingProgression() {
        CuratedProgression progression = pendingProgression;
        // Pending state is cleared even when it cannot be applied, so without a grid the request
        // is dropped rather than retried.
        if (progression == null || trackGrid == null) {
            pendingProgression = null;
            pendingKey = null;
            return;
        }
        Semitone key = pendingKey;
        // Clearing before doing the work means a later onStart or onNewIntent cannot apply the
        // same progression again.
        pendingProgression = null;
        pendingKey = null;

        // Reuses the shared chord generator, or creates one and registers it on the container for
        // later callers.
        ChordGenerator generator = AppContainer.getInstance().getPlaybackController();
        if (generator == null) {
            generator = new ChordGenerator(AppContainer.getInstance().getChordDatabase());
            AppContainer.getInstance().setPlaybackController(generator);
        }
        // Halts the player without touching isPlaying or the track; errors while stopping are
        // swallowed so loading goes on.
        stopPlayerSafely();

        int scaleId = getScaleId(progression.getMode());

        // The listener is detached while the track is refilled, so any track events raised
        // meanwhile do not reach this activity's refresh-and-restart handlers; it is reattached
        // once the labels are set.
        track.setTrackEventListener(null);
        track.setTempo(progression.getTempoBpm());
        int progressionLength = 4;
        // Fills four items from the mode and degree pattern, rooted at the chosen key.
        generator.fillTrack(track, key, new ModeDegrees(progression.getMode(), progression.getPattern()), progressionLength, 1, 1);
        TrackTransposer.normalizeTrack(track);
        track.setScaleId(scaleId);
        track.setScaleSemitone(key);

        // Labels are written onto the items produced by the fill and normalize steps, so they must
        // come after them.
        updateChordLabels(progression);
        track.setTrackEventListener(this);
        replaceSelectedItem();
        refreshScaleInfo();
        refreshTempo();

        // After loading, the first item is selected and shown in the details panel when the grid
        // is not empty.
        if (trackGrid.getTrackItems().length > 0) {
            selectedItem = trackGrid.getTrackItems()[0];
            if (lookupFragment != null) {
                lookupFragment.showDetails(selectedItem, currentScaleFromService());
            }
        }
        // Saved so the loaded progression is what loadLastTrack returns on the next creation.
        SequencerStore.saveLastTrack(this, track);
    }

    private void restartPlayer() {
        Log("restartPlayer");
        // Does nothing when stopped; when playing it restarts from row 0, not from selectedRow.
        if (isPlaying) {
            stopPlayer();
            startPlayer();
        }
    }

    /**
     * Resume playback after changing selected position or pause
     */
    private void resumeFromPosition() {
        // Starts from selectedRow, so pausing at row 3 resumes at row 3.
        isPaused = false;
        startPlayerAt(selectedRow);
    }

    /**
     * On Selection Changes event handler
     */
    @Override
    public void selectTrackItem(int position) {
        // The grid cursor moves before the bounds check; the selected item and the details change
        // only for a position inside the track.
        trackGrid.setCurrentPosition(position, true);
        Log("selectRow");
        if (position < track.Items.length) {
            trackGrid.setCurrentPosition(position);
            selectedItem = trackGrid.getTrackItems()[position];
            lookupFragment.showDetails(selectedItem, currentScaleFromService());
        }
        Log("selectRow End");
    }

    @Override
    public void onPositionChanged(int position) {
        // A position of -1 maps to row 0.
        selectedRow = position == -1 ? 0 : position;
    }

    @Override
    public void ItemAdded(TrackItem item) {
        // Adding or removing an item refreshes the grid and, if playing, restarts from the
        // beginning so the player picks up the changed items.
        replaceSelectedItem();
        restartPlayer();
    }

    @Override
    public void ItemRemoved(TrackItem item) {
        replaceSelectedItem();
        restartPlayer();
    }

    /**
     * Items have been reloaded with a new stack of items
     */

    @Override
    public void ItemsReloaded() {
        Log("ItemsReloaded start");

        replaceSelectedItem();
        restartPlayer();

        Log("ItemsReloaded end");
        // Suggestions are recomputed with no specific item after a full reload.
        updateSuggestions(null);
    }

    @Override
    public void onTrackItemPositionSet(int position) {
        // Playback is stopped, which also resets player and track, before the item at that
        // position is removed.
        stopPlayer();
        track.remove(position);
    }

    /**
     * Starts playing the track from the given position
     */
    private void startPlayerAt(int position) {
        Log("startPlayer");

        // Only start playing if there is some items
        synchronized (track) {
            if (track.Items.length == 0) {
                return;
            }
            isPlaying = true;

            // Loads the track starting at the given row, then resumes synthesis.
            player.loadTrackAt(track, position);

            player.resumeSynth();
        }
    }

    private void startPlayer() {
        startPlayerAt(0);
    }

    /**
     * Stops the current playback
     */
    private void stopPlayer() {
        Log("stopPlayer");
        // Clears the flag, halts and resets the player and resets the track; isPaused and
        // selectedRow are left for callers to set.
        isPlaying = false;
        player.stopTrack();
        player.reset();
        track.reset();
    }

    /**
     * Unlike stopPlayer, this tolerates a null player and any error, and leaves isPlaying and the
     * track untouched.
     */
    private void stopPlayerSafely() {
        if (player == null) {
            return;
        }
        try {
            player.stopTrack();
            player.reset();
        } catch (Throwable ignored) {
            // ignore errors while stopping the player
        }
    }

    /**
     * Shows or hides the editing panels
     */
    private void setEditMode(boolean isEditMode) {
                // Passing true hides the details, suggester and side panels and their fragments;
                // passing false shows the panels again and closes the suggester.
                findViewById(ResourceIds2.detailsPanel).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
                findViewById(ResourceIds2.suggesterPanel).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
                findViewById(ResourceIds2.sidePanel).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
                if (isEditMode) {
                    hideFragments();
                } else {
            toggleSuggester(false);
        }
    }

    private boolean transposeProgression() {
        Analytics.getInstance().trackScreen(this, "Transpose");
        // When warnLiteVersion(3) reports a restriction, the action counts as handled and no
        // dialog opens.
        if (warnLiteVersion(3)) {
            return true;
        }
        // The previous root is the first chord's semitone value, or -1 when the track is empty or
        // its first item has no chord.
        int prevRoot = -1;
        if (track.Items.length > 0 && track.Items[0].getChord() != null) {
            prevRoot = track.Items[0].getChord().getSemitone().getValue();
        }
        Bundle b = new Bundle();
        b.putBoolean("withEmptyRoot", false);
        b.putInt("prevRoot", prevRoot);
        showTransposeDialog(b);
        return true;
    }

    private void updateTempoLabel(int tempo) {
        // Builds text of the form "label: 4/4, 120 bpm-label" from the track's beats per measure
        // and the given tempo; it is only reached on tablets, where actionButton exists.
        actionButton.setText(getResources().getString(ResourceIdTable.playbackSettingsLabel) + ": " + track.getBeatsPerMeasure() + "/4, " + tempo + " " + getResources().getString(ResourceIdTable.bpmLabel));
    }

    /**
     * Refreshes the items in the GridView list
     */
    @Override
    protected void replaceSelectedItem() {
        // Holds the track lock so the grid is filled from an item array that is not changing
        // meanwhile.
        synchronized (track) {

            Log("refreshItems start");

            {
                            trackGrid.updateItems(track.Items);

                            // move the cursor back to the start if it is
                            // past the last item
                            if (selectedRow >= track.Items.length && track.Items.length > 0) {
                                selectTrackItem(0);
                            }
                        }
            Log("refreshItems end");
        }
    }

    /**
     * Updates the tempo controls and restarts playback
     */
    public void refreshTempo() {
        // On tablets a tempo of 120 puts the seek bar at progress 90 and the label at 120.
        if (isTablet()) {
            tempoSeekBar.setProgress(track.getTempo() - minTempo);
            updateTempoLabel(track.getTempo());
        }
        // Restarts playback so a running player uses the new tempo.
        restartPlayer();
    }

    @Override
    protected void Log(String message) {
        super.Log("ChordProgressionActivity:" + message);
    }

    public void updateDetailsFragment(LookupDetailsFragment detailsFragment) {
        // Nothing is shown until an item is selected and a fragment is given.
        if (selectedItem != null) {
            if (detailsFragment != null) {
                detailsFragment.showDetails(selectedItem, currentScaleFromService());
            }
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Moves an item to another position within the track
     */
    public void reorderItems(int startIndex, int endIndex) {
        // Stops playback before reordering, then saves the reordered track.
        stopPlayer();
        track.reorder(startIndex, endIndex);

        SequencerStore.saveLastTrack(this, track);
    }

    /**
     * Inserts the given chord item at the position specified
     */
    @Override
    public void insertItemAt(int tracKItemFromPosition, TrackItem newTrackItem) {
        // When checkTrackLimit reports the limit, the item is not added and no toast is shown.
        if (checkTrackLimit()) {
            return;
        }
        track.addItem(newTrackItem, tracKItemFromPosition);
        Toast.makeText(getApplicationContext(), getResources().getString(ResourceIdTable.chordAddedMessage), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the current selection
     */
    @Override
    public void onSongChanged() {
        // Position -1 clears the grid cursor.
        trackGrid.setCurrentPosition(-1);
    }

    /**
     * Dismisses the open dialogs
     */
    @Override
    protected void dismissPatternsDialog() {
        super.dismissPatternsDialog();

        // Each dialog is dismissed only if open and its reference is nulled; the songs dialog
        // drops its listener first so dismissing it does not call back here.
        if (playerDialog != null && playerDialog.isShowing()) {
            playerDialog.dismiss();
            playerDialog = null;
        }

        if (scaleDetectionDialog != null) {
            // dismissAllowingStateLoss lets this run from onStop, after instance state may already
            // be saved.
            scaleDetectionDialog.dismissAllowingStateLoss();
            scaleDetectionDialog = null;
        }

        if (sequencerDialog != null && sequencerDialog.isShowing()) {
            sequencerDialog.setListener(null);
            sequencerDialog.dismiss();
            sequencerDialog = null;
        }
    }

    /**
     * EVENT when the selection changes and the details on the screen have
     * refreshed
     */
    @Override
    public void onSelectionChanged() {
        // Shows details for the current selection, then takes the same path as a chord edit: save,
        // restart if playing, refresh suggestions and redraw the grid.
        updateDetailsFragment(lookupFragment);
        //refresh suggestions as we change selection
        onItemChordChanged(null);
    }

    /**
     * Shows the dialog for saving the progression
     */
    protected boolean showSaveDialog() {
        // The save UI is a TrackItemContextMenu kept in trackEditor.
        trackEditor = new TrackItemContextMenu(this);
        trackEditor.show();

        return true;
    }

    /**
     * Returns current selected position
     */
    @Override
    public int getCurrentPosition() {
        return trackGrid.getCurrentPosition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 100 applies a chosen chord from the returned intent.
        if (requestCode == 100) {
            applyChordFromIntent(data);
            return;
        }
        // Request 400 comes from the Import action's document picker; the file is imported and, on
        // success, the songs dialog opens.
        if (requestCode == 400) {
            data.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data.setFlags(android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            showAttachmentDialog(data, true);
            return;
        }
        // Requests 200, 300 and 500 return a scale; only 300 also refreshes the playback dialog's
        // labels, then details, suggestions and scale info are refreshed.
        if (requestCode == 200 || requestCode == 300 || requestCode == 500) {
            readScaleFromIntent(data);
            if (requestCode == 300 && playerDialog != null) {
                playerDialog.refreshLabels();
            }
            onSelectionChanged();
            refreshScaleInfo();
            return;
        }
        // Request 101 comes from chord lookup or the user library; the chord arrives as JSON under
        // "chord" and is inserted only if it parses.
        if (requestCode == 101) {
            String chord = data.getStringExtra("chord");
            TrackItemChord trackChord = JsonUtils.fromJson(chord, TrackItemChord.class);
            if (trackChord != null) {
                insertChord(trackChord);
            }
        }
    }

    /**
     * Imports the attachment and opens the songs dialog
     */
    private void showAttachmentDialog(android.content.Intent data, boolean storeAttachment) {
        // Opens the songs dialog on the current track when the import succeeds; otherwise a
        // failure toast is shown.
        if (com.solnelin.pianocompanionengine.TimeRange.getInstance().importAttachment(data, storeAttachment, this)) {
            sequencerDialog = new SongsDialog(this, false, track, false);
            sequencerDialog.show();
        } else {
            Toast.makeText(this, getResources().getString(ResourceIdTable.importFailedMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On click handler
     */
    @Override
    public void onClick(View view) {
        Log("onClick start");
        // Only taps on parts of a track cell act, and the view's tag must hold the item position
        // as an Integer.
        if (view.getId() == ResourceIds2.trackItemCell || view.getId() == ResourceIds2.trackItemChordName || view.getId() == ResourceIds2.trackItemDegree || view.getId() == ResourceIds2.trackItemLayout) {
            selectTrackItem((int) view.getTag());
            // During playback a tap also restarts the player from selectedRow and clears the
            // paused flag.
            if (isPlaying) {
                resumeFromPosition();
            }
        }

        Log("onClick end");
    }

    private int getScaleId(Mode mode) {
        // Maps each of the seven modes to its scale id; any other mode falls back to major.
        switch (mode) {
            case Ionian:
                return ScaleService.Companion.getMajorScale();
            case Aeolian:
                return ScaleService.Companion.getMinorScale();
            case Dorian:
                return ScaleService.Companion.getDorianScale();
            case Phrygian:
                return ScaleService.Companion.getPhrygianScale();
            case Lydian:
                return ScaleService.Companion.getLydianScale();
            case Mixolydian:
                return ScaleService.Companion.getMixolydianScale();
            case Locrian:
                return ScaleService.Companion.getLocrianScale();
            default:
                return ScaleService.Companion.getMajorScale();
        }
    }

    private boolean showColumnDialog() {
        // The dialog starts from the grid's current column count and the stored cell mode; its
        // choices come back through onSettingsChanged.
        int currentColumns = trackGrid.getColumnCount();
        ChordProgressionSettingsDialog.CellMode currentMode = ChordProgressionSettingsDialog.getCellMode(this);
        ChordProgressionSettingsDialog dialog = new ChordProgressionSettingsDialog(this, currentColumns, currentMode, this);
        dialog.show();
        return true;
    }

    /**
     * Shows the root picker used to transpose the track
     */
    private void showTransposeDialog(Bundle args) {
        RootPickerDialog f = new RootPickerDialog();
        f.setOnRootSelectedListener(new RootPickerDialog.OnRootSelectedListener() {

            @Override
            public void onRootSelected(Semitone selectedRoot) {
                // A null selection leaves the track unchanged.
                if (selectedRoot == null) {
                    return;
                }
                // Transposes the track in place to the selected root, using the chord database.
                SequencerStore.transposeTrack(track, selectedRoot, AppContainer.getInstance().getChordDatabase());
            }
        });
        f.setArguments(args);
        f.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Create menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.chordProgression, menu);

        // Icons are drawn at 24dp converted to pixels.
        int iconSizePx = FromDipToPx(24);

        // The save-progression item shows only when the current intent carries that boolean extra
        // set to true.
        menu.findItem(ResourceIds2.actionSaveProgression).setIcon(IconDrawables.createSaveProgressionIcon(iconSizePx)).setVisible(getIntent().getBooleanExtra("TALDAVIA_PROGRESSION_SAVE", false));
        // Play is shown while stopped and Pause and Stop while playing; invalidateOptionsMenu
        // after each transport action rebuilds these.
        menu.findItem(ResourceIds2.actionPlay).setIcon(IconDrawables.createPlayIcon(iconSizePx)).setVisible(!isPlaying);
        menu.findItem(ResourceIds2.actionPause).setVisible(isPlaying);
        menu.findItem(ResourceIds2.actionStop).setIcon(IconDrawables.createStopIcon(iconSizePx)).setVisible(isPlaying);
        menu.findItem(ResourceIds2.actionAdd).setIcon(IconDrawables.createAddIcon(iconSizePx));
        menu.findItem(ResourceIds2.actionLoad).setIcon(IconDrawables.createLoadIcon(iconSizePx));
        menu.findItem(ResourceIds2.actionSave).setIcon(IconDrawables.createSaveIcon(iconSizePx));
        menu.findItem(ResourceIds2.actionSendMidi).setIcon(IconDrawables.createSendIcon(iconSizePx));
        menu.findItem(ResourceIds2.actionUndo).setIcon(IconDrawables.createUndoIcon(iconSizePx));
        menu.findItem(ResourceIds2.actionExport);
        menu.findItem(ResourceIds2.actionImport);
        // Tablets have on-screen buttons for patterns and playback settings, so their menu items
        // are hidden there.
        menu.findItem(ResourceIds2.actionPatterns).setVisible(!isTablet());
        menu.findItem(ResourceIds2.actionPlaybackSettings).setVisible(!isTablet());
        menu.findItem(ResourceIds2.actionGridSettings);

        return true;
    }

    /**
     * On destroy
     */
    @Override
    protected void onDestroy() {

        Log("begin onDestroy");

        super.onDestroy();
        // Detaches this activity from the shared player and the track so their callbacks stop
        // reaching it, and saves the track.
        if (player != null) {
            player.setPositionChangedListener(null);
        }
        SequencerStore.saveLastTrack(this, track);
        if (track != null) {
            track.setTrackEventListener(null);
        }
        Log("end onDestroy");
    }

    /**
     * On long click handler
     */
    @Override
    public boolean onLongClick(View view) {
        Log("long click");
        if (view.getId() == ResourceIds2.trackItemCell ||
                view.getId() == ResourceIds2.trackItemChordName) {
            trackGrid.setCurrentPosition(((int) view.getTag()));
            openContextMenu(view);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        // setIntent keeps getIntent current for later checks such as the save-progression menu
        // item.
        super.onNewIntent(intent);
        setIntent(intent);
        loadProgressionFromIntent(intent);
        // If the grid is ready the progression is applied now; otherwise onStart applies it.
        if (pendingProgression != null && trackGrid != null) {
            startPendingProgression();
        }
    }

    /**
     * On option menu item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds2.actionPlay) {
            Analytics.getInstance().trackScreen(this, "Play");
            // Panels are hidden while playing. A pause, or a selected row past 0, resumes from
            // selectedRow; otherwise a stopped player starts at row 0 and a running one restarts
            // from 0. Pausing at row 2 then pressing Play resumes at row 2.
            setEditMode(true);
            if (isPaused || selectedRow != 0) {
                resumeFromPosition();
            } else if (!isPlaying) {
                startPlayer();
            } else {
                restartPlayer();
            }
            invalidateOptionsMenu();
            return true;
        }
        if (id == ResourceIds2.actionStop) {
            Analytics.getInstance().trackScreen(this, "Stop");
            stopPlayer();
            // Resetting selectedRow makes the next Play start from the first item.
            selectedRow = 0;
            invalidateOptionsMenu();
            return true;
        }
        if (id == ResourceIds2.actionPause) {
            resumePlayback();
            invalidateOptionsMenu();
            return true;
        }
        if (id == ResourceIds2.actionAdd) {
            // Add is handled by the base activity.
            return super.onOptionsItemSelected(item);
        }
        if (id == ResourceIds2.actionSuggest) {
            openChordSuggester();
            return true;
        }
        if (id == ResourceIds2.actionChordLookup) {
            android.content.Intent intent = new android.content.Intent(this, ChordsLookupFragmentActivity.class);
            intent.putExtra("select_mode", true);
            // The result arrives as request 101 in onActivityResult, which inserts the returned
            // chord.
            ChordTextHelper.startActivityForResultSafely(intent, this, 101);
            return true;
        }
        if (id == ResourceIds2.actionUserLibrary) {
            android.content.Intent intent = new android.content.Intent(this, UserLibraryActivity.class);
            intent.putExtra("select_mode", true);
            ChordTextHelper.startActivityForResultSafely(intent, this, 101);
            return true;
        }
        if (id == ResourceIds2.actionNew) {
            // OPEN A NEW EMPTY PROGRESSION

            androidx.appcompat.app.AlertDialog.Builder newProgressionDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                    this);

            // Asks for confirmation before clearing; the cancel button does nothing.
            newProgressionDialogBuilder.h(ResourceIdTable.newProgressionConfirmation).d(false).n(ResourceIdTable.confirmLabel, new DialogInterface.OnClickListener()

            {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // remove the track items from the list
                    synchronized (track) {
                        // Items are removed and playback stopped under the track lock, then the
                        // grid cursor is cleared.
                        track.RemoveAll();
                        stopPlayer(); // stop play if needed
                    }
                    onSongChanged();
                }
            }).j(ResourceIdTable.cancelLabel, null).u();
            return true;
        }
        if (id == ResourceIds2.actionTranspose) {
            return transposeProgression();
        }
        // SAVE THE CURRENT SONG
        else if (id == ResourceIds2.actionSaveProgression) {
            return showSaveDialog();
        }
        // OPEN LOAD DIALOG
        else if (id == ResourceIds2.actionLoad) {
            return openSaveLoadDialog(false);
        }
        // OPEN SAVE DIALOG
        else if (id == ResourceIds2.actionSave) {
            return openSaveLoadDialog(true);
        }
        // SEND MIDI
        else if (id == ResourceIds2.actionSendMidi) {
            // When trackLiteAction reports a restriction, the action ends as handled.
            if (trackLiteAction("Send MIDI")) {
                return true;
            }
            // A null intent means the MIDI attachment could not be built, which is reported with a
            // toast.
            android.content.Intent intent = com.solnelin.pianocompanionengine.TimeRange.getInstance().createMidiAttachmentIntent(this, track);

            if (intent == null) {
                Toast.makeText(this, "Attachment error!", Toast.LENGTH_SHORT).show();
                return true;
            }

            startActivity(android.content.Intent.createChooser(intent, getResources().getString(ResourceIdTable.sendMidiChooserTitle)));

            return true;
        }
        // UNDO
        else if (id == ResourceIds2.actionUndo) {
            synchronized (track) {
                // Removes the last item; if the grid cursor is then past the end, the resume row
                // resets to 0 and the selection is cleared. With the cursor at 3 and four items,
                // three remain after undo, so both happen.
                if (track.Items.length > 0) {
                    synchronized (track) {
                        if (track.Items.length > 0) {
                            track.removeLast();
                            // reset cursor position if the total item count
                            // is less than the previous current position
                            if (trackGrid.getCurrentPosition() >= track.Items.length) {
                                selectedRow = 0;
                            }
                        }

                        // clear the selection if it is past the last item
                        if (trackGrid.getCurrentPosition() >= track.Items.length) {
                            onSongChanged();
                        }
                    }
                }
                // Returns true even when the track was empty and nothing was undone.
                return true;
            }
        }

        // EXPORT FILES
        else if (id == ResourceIds2.actionExport) {
            if (trackLiteAction("Export progressions")) {
                return true;
            }
            // The chooser starts only when an export intent could be built; otherwise the action
            // still returns true without feedback.
            android.content.Intent intent = com.solnelin.pianocompanionengine.TimeRange.getInstance().createExportIntent(this);

            if (intent != null) {
                startActivity(android.content.Intent.createChooser(intent, getResources().getString(ResourceIdTable.exportChooserTitle)));
            }
            return true;
        }
        // IMPORT FILE
        else if (id == ResourceIds2.actionImport) {
            if (trackLiteAction("Import progressions")) {
                return true;
            }

            // display a file browser
            startActivityForResult(DocumentPicker.createOpenIntent(), 400);
            return true;
        }

        else if (id == ResourceIds2.actionPatterns) {
            return showPatterns();
        }
        else if (id == ResourceIds2.actionProgressionLibrary) {
            Analytics.getInstance().trackScreen(this, "ProgressionLibrary_Open_From_Editor");
            // Opens the library without waiting for a result, tagging the source as the editor.
            android.content.Intent intent = new android.content.Intent(this, ProgressionLibraryActivity.class);
            intent.putExtra("source", "editor_cta");
            startActivity(intent);
            return true;
        }
        else if (id == ResourceIds2.actionPlaybackSettings) {
            return showPlaybackDialog();
        }
        else if (id == ResourceIds2.actionGridSettings) {
            return showColumnDialog();
        }
        // Ids not matched here go to the base activity.
        return super.onOptionsItemSelected(item);

    }

    /**
     * On pause
     */
    @Override
    protected void onPause() {

        Log("begin onPause");

        super.onPause();

        // Saves on every pause so edits survive the activity being killed.
        SequencerStore.saveLastTrack(this, track);

        Log("end onPause");
    }

    /**
     * On SeekBar progress changes
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label changes while dragging; the tempo itself is set on release in
        // onStopTrackingTouch.
        if (isTablet()) {
            updateTempoLabel(minTempo + progress);
        }
    }

    /**
     * On Restore instance state. BaseGridActivity override
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log("onRestoreInstanceState start");
        super.onRestoreInstanceState(savedInstanceState);
        // Values saved as JSON strings in onSaveInstanceState are parsed back; the grid position
        // is reapplied only when it is not -1 and lies within the grid's items.
        int currentPosition = JsonUtils.fromJson(savedInstanceState.getString("currentPositionData"), Integer.class);
        isPlaying = JsonUtils.fromJson(savedInstanceState.getString("isPlayingData"), Boolean.class);
        isPaused = JsonUtils.fromJson(savedInstanceState.getString("isPauseData"), Boolean.class);

        if (trackGrid != null && currentPosition != -1) {
            if (currentPosition < trackGrid.getTrackItems().length) {
                selectedItem = trackGrid.getTrackItems()[currentPosition];
                trackGrid.setCurrentPosition(currentPosition);
                lookupFragment.showDetails(selectedItem, currentScaleFromService());
            }
        }
        Log("onRestoreInstanceState end");
    }

    /**
     * On safe create. BaseFragmentActivity override
     */
    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setShouldHandleWorkspaceEvents(true);
        setStopPlayerPlayerOnPause(false);
        Log("onCreate"); //$NON-NLS-1$

        // SET TOOLBAR TITLE

        setTitle(ResourceIdTable.chordProgressionTitle);
        // The shared player and services come from AppContainer, and the last saved track is
        // loaded before the content view is set.
        player = AppContainer.getInstance().getNotifier();
        theoryService = AppContainer.getInstance().getSettingsStore();
        instrumentSettings = AppContainer.getInstance().getChordDatabase();
        track = SequencerStore.loadLastTrack(this, theoryService, instrumentSettings);
        track.setTrackEventListener(this);

        // LOAD CONTENT VIEW

        setContentView(isTablet() ? LayoutIds.chordProgressionTablet : LayoutIds.chordProgressionPhone);

        setToolbar(true);
        // Tablet controls must exist before refreshTempo, which writes to the seek bar and button
        // on tablets.
        setupTabletControls();
        refreshTempo();

        lookupFragment = (LookupDetailsFragment) getSupportFragmentManager()
                .findFragmentById(ResourceIds2.lookupDetailsFragment);
        suggesterFragment = (ChordSuggester) getSupportFragmentManager().findFragmentById(ResourceIds2.chordSuggesterFragment);

        // The suggester starts closed.
        toggleSuggester(false);

        trackGrid = (TrackItemGridFragment) getSupportFragmentManager().findFragmentById(ResourceIds2.trackGridFragment);
        // A tapped cell leaves edit mode, moves the cursor and shows that item's details.
        trackGrid.setOnTrackItemClickedListener(new TrackItemGridFragment.OnTrackItemClickedListener() {
            @Override
            public void onTrackItemClicked(int position) {
                setEditMode(false);
                trackGrid.setCurrentPosition(position);
                selectedItem = trackGrid.getTrackItems()[position];
                lookupFragment.showDetails(selectedItem, currentScaleFromService());
            }
        });

        // When a saved track has items, the first one is shown in the details panel at start.
        if (trackGrid.getTrackItems().length > 0) {
            Log("auto fill");
            selectedItem = trackGrid.getTrackItems()[0];
            lookupFragment.showDetails(selectedItem, currentScaleFromService());
        }

        setupScaleButton();

        registerChordReceiver();

        // Only parks a library progression; it is applied in onStart after the grid is
        // initialized.
        loadProgressionFromIntent(getIntent());
    }

    /**
     * On Saved instance state. BaseGridActivity override
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log("onSaveInstanceState start");
        super.onSaveInstanceState(savedInstanceState);
        // The position and the playing and paused flags are stored as JSON strings for
        // onRestoreInstanceState.
        savedInstanceState.putString("currentPositionData", trackGrid != null ? JsonUtils.toJson(trackGrid.getCurrentPosition()) : "");
        savedInstanceState.putString("isPlayingData", JsonUtils.toJson(isPlaying));
        savedInstanceState.putString("isPauseData", JsonUtils.toJson(isPaused));
        Log("onSaveInstanceState end");
    }

    /**
     * On start
     */
    @Override
    public void onStart() {
        super.onStart();

        // Grid setup, stored column settings and any pending progression are applied only when the
        // shared player exists.
        if (player != null) {

            trackGrid.initialize(this);
            syncColumnsFromSettings();
            if (pendingProgression != null) {
                startPendingProgression();
            }
        }
    }

    /**
     * On Start tracking touch. OnSeekBarChangeListener handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * On stop
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are closed when the activity stops so none outlive it.
        dismissPatternsDialog();
    }

    /**
     * On Stop tracking touch. OnSeekBarChangeListener handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tempo is stored on release as minTempo plus progress, so progress 60 gives 90 BPM. A
        // running player then restarts to use it, and on phones the open dialog's value is updated
        // too.
        track.setTempo(minTempo + seekBar.getProgress());
        restartPlayer();
        if (!isTablet()) {
            if (playerDialog != null) {
                playerDialog.setTempoValue(minTempo + seekBar.getProgress());
            }
        }
    }

    @Override
    public void onSettingsChanged(int columns, ChordProgressionSettingsDialog.CellMode cellMode) {
        // Applies the dialog's column count and cell mode to the grid.
        trackGrid.setColumnCount(columns);
        applyCellMode(cellMode);
    }

    @Override
    public void onSongApplied(Song song) {
        // Stops playback before replacing the track; only the song's first track is copied in, and
        // a song with no tracks leaves the track as it is.
        if (isPlaying) {
            stopPlayer();
        }
        song.getId();
        song.getName();
        Track[] tracks = song.Items;
        if (tracks.length > 0) {
            track.Update(tracks[0]);
            track.setTrackEventListener(this);
            replaceSelectedItem();
            refreshTempo();
        }
    }

    @Override
    public void onItemChordChanged(TrackItem item) {
        Log("onItemChanged start");
        // Saves first, then restarts playback if running, refreshes suggestions for the changed
        // item and redraws the grid.
        SequencerStore.saveLastTrack(this, track);
        restartPlayer();

        updateSuggestions(item);

        replaceSelectedItem();

        Log("onItemChanged end");
    }
}
