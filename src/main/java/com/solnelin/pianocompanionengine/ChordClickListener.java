/*
 * Click handler for a chord item shown by ChordsViewAdapter; mode chooses what a click does. Mode
 * 0 broadcasts the chord as JSON inside the app. Mode 1 opens ChordsLookupFragmentActivity with
 * the chord's position and root. Any other mode plays the chord's notes, but only when the owner's
 * actionMode is play or add.
 */
package com.solnelin.pianocompanionengine;

import android.content.Intent;
import android.view.View;

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.io.IOException;

public final class ChordClickListener implements View.OnClickListener {
    public final Chord chord;
    public final int mode;
    public final ChordsViewAdapter owner;

    public ChordClickListener(ChordsViewAdapter owner, Chord chord, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.chord = chord;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.mode) {
            case 0: {
                // setPackage limits delivery to receivers in this app's own package.
                Intent broadcast = new Intent("com.solnelin.pianocompanionengine.BaseGridActivity");
                broadcast.putExtra("tag_chord", ScaleCatalog.toJson(new TrackItemChord(this.chord)));
                broadcast.setPackage(this.owner.context.getPackageName());
                this.owner.context.sendBroadcast(broadcast);
                break;
            }
            case 1: {
                intent = new Intent(owner.context, ChordsLookupFragmentActivity.class);
                Chord localChord = chord;
                // The lookup screen gets the chord's position and root as extras, not the Chord
                // object itself.
                intent.putExtra("selected_chord", localChord.position);
                Semitone root = localChord.root;
                ProGate.putSemitoneExtra(intent, "selected_root", root);
                owner.context.startActivity(intent);
                break;
            }
            default: {
                // Play and add modes both play the chord; any other owner mode makes the click do
                // nothing.
                if ((owner.actionMode == PlayOrAddMode.play) || (owner.actionMode == PlayOrAddMode.add)) {
                    try {
                        // Notes use the octave and chord duration from AppSettings, read at click
                        // time; an IOException is printed and not rethrown.
                        AppContainer.getInstance().player.playNotes(this.chord.notes, AppSettings.instance.currentOctave, true, AppSettings.instance.chordDuration);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
