/*
 * A playback panel with five octave buttons (octaves 2 to 6) and loop and arpeggio switches, which
 * plays the chord or scale it was given. Call setChord or setScale before setupViews, because
 * setupViews reads hasChord to decide whether the arpeggio switch is shown. When an octave button
 * is clicked, the new octave is saved and the scale or chord is replayed in it. The buttons are
 * then restyled, and the octave is passed to the attached LookupDetailsFragment, which redraws
 * itself. Both playback methods read currentOctave and loop, so the panel's state decides how
 * notes sound.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.Scale;

import java.io.IOException;

public class OctavePlayerPanelView extends LinearLayout implements View.OnClickListener {
    public final LayoutInflater inflater;
    public Chord chord;
    public Scale scale;
    /** The details pane that is rebuilt for a newly chosen octave. */
    public LookupDetailsFragment octaveListener;
    /**
     * Filled in setupViews: index i holds the button for octave i + 2.
     */
    public final Button[] octaveButtons = new Button[5];
    /**
     * Same order as octaveButtons; setupViews looks up index i here and tags that button with
     * octave i + 2.
     */
    public final int[] octaveIds = new int[]{
            R.id.octave2,
            R.id.octave3,
            R.id.octave4,
            R.id.octave5,
            R.id.octave6
    };
    /**
     * Both flags are loaded from AppSettings in setupViews; the toggles get change listeners
     * there.
     */
    public boolean arpeggio = false;
    public boolean loop = false;
    /**
     * Set only by setChord and setScale and never cleared here; when both are set, onClick prefers
     * the scale.
     */
    public boolean hasChord = false;
    public boolean hasScale = false;
    /**
     * Starts at 4; setupViews takes the saved octave, and a click sets it. The playback methods
     * read this field, not the saved setting.
     */
    public int currentOctave = 4;
    public CompoundButton loopToggle, arpeggioToggle;

    public OctavePlayerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces left-to-right layout so the octave buttons keep their 2-to-6 order in
        // right-to-left locales.
        setLayoutDirection(LayoutDirection.LTR);
        inflater = LayoutInflater.from(context);
    }

    public void setChord(Chord chord) {
        this.chord = chord;
        hasChord = true;
    }

    public void setOnOctaveChangedListener(LookupDetailsFragment octaveListener) {
        this.octaveListener = octaveListener;
    }

    @Override
    public final void onClick(View v) {
        // Ignores any view other than the five octave buttons, so the Integer cast below only runs
        // on views whose tag setupViews set.
        if (!(v.getId() == R.id.octave2
                || v.getId() == R.id.octave3
                || v.getId() == R.id.octave4
                || v.getId() == R.id.octave5
                || v.getId() == R.id.octave6))
            return;

        // Tag was set to i + 2 in setupViews; for example, the octave4 button at index 2 gives 4.
        int octave = (Integer) v.getTag();
        currentOctave = octave;
        // Updates the in-memory setting and the stored value together, so the next setupViews
        // restores this octave.
        AppSettings.instance.currentOctave = octave;
        AppSettings.saveInt(octave, "currentOctave");
        if (hasScale)
            playScale(scale.getNoteValues());
        else if (hasChord)
            playChord(chord.notes);

        // Restyles every button so that only the one whose tag equals currentOctave is
        // highlighted.
        for (int i = 0; i < octaveButtons.length; i++) {
            Button b = octaveButtons[i];
            boolean selected = ((int) b.getTag()) == currentOctave;
            styleOctaveButton(b, selected);
        }
        if (octaveListener != null) {
            // Refresh the details view for the newly selected octave
            LookupDetailsFragment fragment = octaveListener;
            fragment.viewMode = currentOctave;
            // Redraws using the fragment's own scale or chord fields, not this panel's.
            if (hasScale)
                fragment.showScaleDetails(fragment.scale, true);
            else
                fragment.showChordDetails(fragment.chord);
        }
    }

    public final void styleOctaveButton(Button button, boolean selected) {
        // mutate() gives this button its own drawable so the colour change does not spread to
        // other views sharing it; the background must be a GradientDrawable or the cast throws.
        GradientDrawable background = (GradientDrawable) button.getBackground().mutate();
        background.setColor(selected ? getContext().getResources().getColor(R.color.pc_cta) : Color.TRANSPARENT);
        button.setTextColor(getContext().getResources().getColor(selected ? R.color.pc_on_cta : R.color.pc_ink));
        button.setBackgroundDrawable(background);
    }

    public final void playScale(int[] values) {
        try {
            // Passes the inverse of loop as the third argument; an IOException is shown as a short
            // toast.
            AppContainer.INSTANCE.player.playScale(values, currentOctave, !loop);
        } catch (IOException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void playChord(int[] values) {
        // In arpeggio mode the chord notes go through playScale, so chordDuration is not used.
        boolean noSustain = arpeggio;
        if (noSustain) {
            playScale(values);
        } else {
            try {
                AppContainer.INSTANCE.player.playChord(values, currentOctave, !loop, AppSettings.instance.chordDuration);
            } catch (IOException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Inflates the panel: the five octave buttons (their tags are octaves 2 to 6, the current one
     * highlighted), the loop switch and, for a chord, the arpeggio switch, both set from the saved
     * settings.
     */
    public void setupViews() {
        // Clears earlier children so repeated calls do not stack a second inflated layout.
        removeAllViews();
        // Read before styling so the highlighted button matches the saved octave.
        currentOctave = AppSettings.instance.currentOctave;
        inflater.inflate(R.layout.octave_player_panel, this, true);
        for (int i = 0; i < octaveButtons.length; i++) {
            Button button = findViewById(octaveIds[i]);
            button.setTag(i + 2);
            button.setOnClickListener(this);
            octaveButtons[i] = button;
            styleOctaveButton(button, i + 2 == currentOctave);
        }
        arpeggio = AppSettings.instance.panelArpeggio;
        loop = AppSettings.instance.panelLoop;
        loopToggle = findViewById(R.id.loopToggle);
        loopToggle.setChecked(loop);
        loopToggle.setOnCheckedChangeListener(new PanelToggleListener(this, 1));
        arpeggioToggle = findViewById(R.id.arpeggioToggle);
        // Depends on hasChord, so setChord must come before this call for the switch to show.
        arpeggioToggle.setVisibility(hasChord ? View.VISIBLE : View.GONE);
        arpeggioToggle.setChecked(arpeggio);
        arpeggioToggle.setOnCheckedChangeListener(new PanelToggleListener(this, 0));
    }

    public void setScale(Scale scale) {
        this.scale = scale;
        this.hasScale = true;
    }

}
