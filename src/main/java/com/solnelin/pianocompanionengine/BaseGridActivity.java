/*
 * Base for activities that edit one track of chord items laid out as a grid. It holds the state
 * these screens share: the track, the selected item, the scale and chord services, the dialogs,
 * and the details and chord-suggester fragments. Subclasses supply loading, selection and the
 * current position. This class turns those hooks into shared behaviour: inserting a chord after
 * the current position, applying chord or scale results read from intents, switching between the
 * details fragment and the suggester, and drawing the scale header. When a song loads, the
 * selection is cleared before the subclass's loadSong runs.
 */
package com.solnelin.pianocompanionengine;

import android.content.Intent;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import compat.ColorResolver;
import app.chords.ui.ChordProgressionDialog;
import app.chords.ui.PatternsDialog;
import app.chords.ui.ScaleDetectionDialogFragment;
import app.chords.ui.SongLoadedListener;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.sequencer.ChordSuggester;
import com.solnelin.pianocompanionengine.sequencer.ChordSuggesterActivity;
import com.solnelin.pianocompanionengine.sequencer.Song;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.sequencer.TrackItemType;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.ChordFormatter;
import com.solnelin.pianocompanionengine.services.NoteNames;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

public abstract class BaseGridActivity extends BaseActivity implements SongLoadedListener {

    /**
     * Static, so every grid activity sees the same value; it stays -1 until onSongLoaded stores
     * the id of a loaded song.
     */
    public static int currentSongId = -1;
    public LookupDetailsFragment detailsFragment;
    public Track track;
    public TrackItem selectedItem;
    public ScaleService scaleService;
    public ChordFinder chordService;
    /**
     * A subclass creates and registers this receiver; onDestroy unregisters it only when it was
     * set.
     */
    public androidx.appcompat.app.AddChordReceiver stateReceiver;
    public Scale scaleInfo;
    public ScaleDetectionDialogFragment menuDialog;
    public ChordProgressionDialog saveLoadDialog;
    public PatternsDialog patternsDialog;
    public ChordSuggester chordSuggester;
    public boolean suggesterVisible = false;

    /**
     * Defaults to true; ChordPadsActivity overrides it with its own editMode flag.
     */
    public boolean isEditMode() {
        return true;
    }

    public abstract void refreshItems();

    public abstract void loadSong(Song song);

    public abstract void ItemsReloaded();

    /**
     * These no-op hooks let subclasses opt in; the base methods call them without knowing whether
     * they do anything.
     */
    public void insertItem(TrackItem item, int index) {
    }

    public void refreshSelection() {
    }

    public void clearSelection() {
    }

    public abstract void selectItem(int position);

    public void setSelectedPosition(int position) {
    }

    public void removeItem(int position) {
    }

    public abstract int getCurrentPosition();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
    }

    public void onTrackItemChanged(TrackItem item) {
    }

    @Override
    public final void onSongLoaded(Song song) {
        // A null song is ignored, so the song id, the selection and the items all stay as they
        // were.
        if (song == null) {
            return;
        }
        currentSongId = song.getId();
        // The old selection is cleared before the subclass replaces the items, so it does not
        // point into the new item list.
        clearSelection();
        loadSong(song);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Open dialogs are closed whenever the activity stops; subclasses extend dismissDialogs to
        // close more of them.
        dismissDialogs();
    }

    public final void addChord(TrackItemChord chord) {
        // Does nothing once the lite item limit applies. Otherwise it copies the selected item so
        // its other settings carry over, and falls back to a new item if nothing is selected or
        // the copy fails.
        if (!isItemLimitReached()) {
            TrackItem item = null;
            if (selectedItem != null) {
                try {
                    item = selectedItem.copy();
                } catch (CloneNotSupportedException e) {
                    Log.e("", e.toString());
                }
            }
            if (item == null) {
                item = new TrackItem(chord);
            }
            // The chord argument is changed here, taking the inversion and arpeggio setting of a
            // selected non-silence item.
            if (selectedItem != null && selectedItem.getType() != TrackItemType.Silence) {
                chord.setInversion(selectedItem.getChord().getInversion());
                chord.setIsArpeggio(selectedItem.getChord().getIsArpeggio());
            }
            int position = getCurrentPosition();
            // The position is clamped to the last index and then incremented, so the chord goes
            // after the selection. With 3 items and a position of 7 it becomes min(7,2)+1 = 3, the
            // end. With a cleared selection (-1) it becomes 0, the start.
            int selectedPos = Math.min(position, track.Items.length - 1);
            item.setChord(chord);
            position = selectedPos + 1;
            insertItem(item, position);
            if (position > -1) {
                selectItem(position);
            }
        }
    }

    public final Scale getScaleInfo() {
        // The transposed scale is built from AppContainer's chordBuilder rather than from the
        // scaleService field.
        return ScaleService.Companion.transposeScale(AppContainer.INSTANCE.chordBuilder.getScaleById(track.getScaleId()), track.getScaleSemitone());
    }

    public void dismissDialogs() {
        if (patternsDialog != null) {
            patternsDialog.dismiss();
            patternsDialog = null;
        }
    }

    /**
     * The dialog is created on first use and then reused until dismissDialogs clears it.
     */
    public final void showPatternsDialog() {
        Analytics.getInstance().logObjectEvent(null, this, "Patterns");
        if (patternsDialog == null) {
            patternsDialog = new PatternsDialog(this);
        }
        patternsDialog.show();
    }

    public final void applyChordFromIntent(android.content.Intent data) {
        // The "chord" extra is parsed as JSON. Nothing changes when no item is selected or parsing
        // yields null.
        TrackItemChord resultChord = ScaleCatalog.fromJson(TrackItemChord.class, data.getStringExtra("chord"));
        if (selectedItem != null && resultChord != null) {
            selectedItem.setChord(resultChord);
            onTrackItemChanged(selectedItem);
            // The details fragment keeps its own track item, so it is updated separately and
            // redrawn only while it is attached.
            if (detailsFragment != null && detailsFragment.isAdded()) {
                Scale scale = getScaleInfo();
                detailsFragment._trackItem.setChord(resultChord);
                detailsFragment.fillDetails(detailsFragment._trackItem, scale);
            }
        }
    }

    public final void applyScaleToItem(TrackItem item) {
        // Relative chords are assigned only when the track has a scale id above 0 and a root
        // semitone.
        if (track.getScaleId() > 0 && track.getScaleSemitone() != null) {
            Scale scaleInfo = ScaleService.Companion.transposeScale(scaleService.getScaleById(track.getScaleId()), track.getScaleSemitone());
            ScaleService.Companion.assignRelativeChords(track, scaleInfo, chordService, item);
        }
    }

    public final void applyScaleFromIntent(android.content.Intent data) {
        int scaleId = ScaleCatalog.fromJson(Integer.class, data.getStringExtra("scaleId"));
        Semitone scaleRoot = BaseActivity.Companion.getSemitoneExtra(
                data, "rootId", null);
        track.setScale(scaleId, scaleRoot);
    }

    public final void showSaveLoadDialog(boolean isSave) {
        String text = "Load";
        if (isSave) {
            text = "Save";
        }
        // Logs the Load or Save event; when the lite warning applies, no dialog opens.
        if (logLiteWarning(text)) {
            return;
        }
        saveLoadDialog = new ChordProgressionDialog(this, isSave, track, false);
        // This activity receives onSongLoaded when the dialog loads a song.
        saveLoadDialog.setListener(this);
        saveLoadDialog.show();
    }

    public final void replaceFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides the details fragment, then the suggester if there is one, each in its own
        // transaction.
        transaction.hide(detailsFragment);
        transaction.commit();
        if (chordSuggester != null) {
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.hide(chordSuggester);
            transaction.commit();
        }
    }

    public final void showSuggester(boolean show) {
        // Without a suggester fragment this only makes sure the details fragment is visible, and
        // suggesterVisible keeps its old value.
        if (chordSuggester == null) {
            if (detailsFragment != null && !detailsFragment.isVisible()) {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(detailsFragment);
                transaction.commit();
            }
            return;
        }
        suggesterVisible = show;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (show) {
            // Before the suggester is shown, its chords are loaded for the track's current
            // transposed scale. Showing the suggester and showing the details fragment exclude
            // each other.
            Scale scale = ScaleService.Companion.transposeScale(scaleService.getScaleById(track.getScaleId()), track.getScaleSemitone());
            chordSuggester.loadChords(this, scale);
            transaction.show(chordSuggester);
            transaction.hide(detailsFragment);
        } else {
            transaction.hide(chordSuggester);
            transaction.show(detailsFragment);
        }
        transaction.commit();
    }

    public final void setupScaleButton() {
        updateScaleHeader();
        ImageButton btnScale = findViewById(R.id.btnSelectedScale);
        btnScale.setImageDrawable(
                IconFactory.glyphIcon(FromDipToPx(30.0F),
                        ColorResolver.getColor(this, R.color.pc_ink)));
        btnScale.setOnClickListener(new androidx.appcompat.app.ScaleButtonClickListener(this, 4));
    }

    public final void updateScaleHeader() {
        // Also refreshes the scaleInfo field. The root name comes from the track's semitone when
        // one is set, and otherwise from the scale root using the accidental setting.
        this.scaleInfo = ScaleService.Companion.transposeScale(scaleService.getScaleById(track.getScaleId()), track.getScaleSemitone());
        TextView selectedItem = findViewById(R.id.selected_scale);
        TextView scaleNotes = findViewById(R.id.scale_notes);
        Semitone semitone = track.getScaleSemitone();
        String root = semitone != null
                ? ChordFormatter.normalizeAccidentals(semitone.getName())
                : NoteNames.sharpOrFlatName(
                        scaleInfo.root.getValue(), AppSettings.instance.getAccidental());
        selectedItem.setText(root + " " + ScaleCatalog.getScaleDisplayName(scaleInfo));

        scaleNotes.setText(ScaleService.Companion.formatScaleNotes(AppSettings.instance.parallelNotation, scaleInfo));
    }

    public final boolean isItemLimitReached() {
        // Only a track with more than 4 items can hit the limit, and then only when
        // warnLiteVersion(3) returns true; with 4 or fewer items the result is always false.
        return track.Items.length > 4 && warnLiteVersion(3);
    }

    public final void openChordSuggester() {
        // Unless the SDK level is above 4 and the layout is a tablet layout, the suggester opens
        // as its own activity with the scale id and root as extras. Otherwise the embedded
        // fragment is shown.
        if (!(UiHelper.getSdkLevel() > 4 && UiHelper.INSTANCE.isTabletLayout(this))) {
            android.content.Intent intent = new android.content.Intent(getBaseContext(), ChordSuggesterActivity.class);
            intent.putExtra("scaleId", track.getScaleId());
            BaseActivity.Companion.putSemitoneExtra(
                    intent, "scaleRoot", track.getScaleSemitone());
            UiHelper.startActivityWithTransition(this, intent, this);
        } else {
            showSuggester(true);
        }
    }

    public final boolean logLiteWarning(String eventName) {
        // The analytics event is logged before the lite check, so it is recorded whichever way the
        // check goes.
        Analytics.getInstance().logObjectEvent(null, this, eventName);
        return warnLiteVersion(3);
    }

}
