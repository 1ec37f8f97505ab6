/*
 * Shows details for a scale or a chord picked on a circle-of-fifths view. onSafeCreate takes the
 * ChordFinder and ScaleService from AppContainer, looks up the two detail fragments and starts
 * with scale 268 and the MAJOR chord, both on C. updateSelection replaces the current scale and
 * chord, rebuilds the options menu and calls refreshDetails. refreshDetails shows the chord and
 * plays it when showingChords is set; otherwise it shows the scale without sound. onDestroy resets
 * the shared MIDI player.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

public class CircleOfFifthsActivity  extends BaseActivity {
    public  ScaleService chordTable;
    public ChordFinder musicTheory;
    public  LookupDetailsFragment scaleDetails;
    public  LookupDetailsFragment chordDetails;
    public CircleOfFifthsView circleView;
    public  boolean showingChords;
    public Scale currentItem;
    public Chord currentChord;
    public FrameLayout scaleDetailsContainer;
    public FrameLayout chordDetailsContainer;

    @Override
    public final void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitle(R.string.circle_of_fifths);
        AppContainer container = AppContainer.INSTANCE;
        musicTheory = container.chordFilter;
        chordTable = container.chordBuilder;
        setContentView(R.layout.circle_of_fifths);
        setToolbar(true);
        circleView = findViewById(R.id.circleView);
        circleView.setListener(this);
        scaleDetails = (LookupDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.circle_of_fifths_scale_details);
        chordDetails = (LookupDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.circle_of_fifths_chord_details);
        scaleDetailsContainer = findViewById(R.id.scale_details_container);
        chordDetailsContainer = findViewById(R.id.chord_details_container);
        // Id 268 is the same id updateSelection uses when its major flag is true, so the start
        // matches a selection of C with that flag set.
        currentItem = ScaleService.Companion.transposeScale(chordTable.getScaleById(268),Semitone.C);
        currentChord = musicTheory.transposeChord(0,musicTheory.getChordById(ChordFinder.MAJOR), Semitone.C);
        refreshDetails();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MidiPlayer player = AppContainer.INSTANCE.getNotifier();
        // The player from AppContainer may be absent, so reset runs only when it exists.
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        MenuItem item = menu.add(R.string.resolve_ambiguity_with);
        item.setOnMenuItemClickListener(new CreatorSource(2, this, item));
        item.setIcon(getResolveWithAmbiguityIcon());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT   );
        // The mode item is labelled with the mode it switches to. While chords are shown it reads
        // "scales" and gets the scale lookup icon, and the reverse holds otherwise.
        MenuItem changeModeItem = menu.add(showingChords? R.string.scales:R.string.chords);
        changeModeItem.setOnMenuItemClickListener(new MenuClickListener2(this, 1));
        changeModeItem.setIcon(showingChords ? IconDrawables.createScaleLookupIcon(iconSize(), IconFactory.whiteColor) : IconDrawables.createChordLookupIcon(iconSize(), IconFactory.whiteColor));
        changeModeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    /** The sharp or the flat sign, for the spelling that ambiguous names currently resolve to. */
    public final Drawable getResolveWithAmbiguityIcon() {
        return AppSettings.getInstance().resolveAmbiguityWithSharp
                ? IconDrawables.createSharpIcon(this, iconSize())
                : IconDrawables.createFlatIcon(this, iconSize());
    }

    public final void refreshDetails() {
        if (showingChords) {
            chordDetails.showChordDetails(currentChord);
            playChord(currentChord);
        } else {
            scaleDetails.showScaleDetails(currentItem, false);

        }
    }

    public final void updateSelection(Chord chord, Semitone semitone, boolean major) {
        // The major flag picks scale id 268 or 445, which is then transposed to the given
        // semitone; the chord is stored exactly as passed in.
        currentItem = ScaleService.Companion.transposeScale(chordTable.getScaleById(major ? 268 : 445), semitone);
        currentChord = chord;
        // Rebuilding the menu refreshes its mode item and its sharp or flat icon from the current
        // state.
        invalidateOptionsMenu();
        refreshDetails();
    }
}
