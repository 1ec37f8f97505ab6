/*
 * Reacts to the chord/silence radio group in the lookup details fragment. The chord button sets
 * the fragment's current track item to the MAJOR chord transposed onto C. The silence button
 * clears its chord. In both cases the grid activity is told of the change. Any other checked id
 * changes nothing, but the details are still refreshed.
 */
package com.solnelin.pianocompanionengine.scales;

import android.widget.RadioGroup;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.Semitone;

public final class ChordRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final LookupDetailsFragment fragment;
    public final TrackItem item;
    public final Scale scale;

    public ChordRadioListener(LookupDetailsFragment fragment, TrackItem item, Scale scale) {
        this.fragment = fragment;
        this.item = item;
        this.scale = scale;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches cast the fragment's activity to BaseGridActivity, so this listener works
        // only inside that kind of activity.
        if (checkedId == R.id.rbChord) {
            ChordFinder chordService = this.fragment.chordService;
            Chord baseChord = chordService.getChordById(ChordFinder.MAJOR);
            // Transposing by 0 onto Semitone.C gives the chord rooted on C, so picking this button
            // always resets the item to that chord, whatever it held before.
            Chord evilChord = chordService.transposeChord(0, baseChord, Semitone.C);
            TrackItemChord evilTrackItemChord = new TrackItemChord(evilChord);
            // Writes to fragment._trackItem, not the item passed in; fillDetails below uses the
            // passed item.
            this.fragment._trackItem.setChord(evilTrackItemChord);
            ((BaseGridActivity) this.fragment.activity).onTrackItemChanged(this.fragment._trackItem);
        } else if (checkedId == R.id.rbSilence) {
            // A null chord is how silence is stored on the track item.
            this.fragment._trackItem.setChord((TrackItemChord) null);
            ((BaseGridActivity) this.fragment.activity).onTrackItemChanged(this.fragment._trackItem);
        }

        // Runs for every checked id, after any change above has been pushed to the activity.
        this.fragment.fillDetails(this.item, this.scale);
    }
}
