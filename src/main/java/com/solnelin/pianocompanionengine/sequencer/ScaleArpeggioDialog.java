/*
 * Plays the current scale of a ScaleLookupFragmentActivity up and down between two chosen octaves,
 * with optional count-in beats, and follows the sounding note on a grand staff. Pressing play
 * builds a Track from the picker values and fills noteIndices in step with it, so each track
 * position maps to a scale index. The player's position callback uses both lists to redraw the
 * staff and the note label. Picker values live in the private "scales_arpeggio" preferences,
 * restored in onCreate and saved on cancel, dismissal and detach. onCreate must run before any
 * click, since it assigns the views, the scale and the player.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.FluidSynth;
import com.solnelin.pianocompanionengine.GrandStaffView;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.StringIds2;
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity;
import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.view.NumberPicker;

import java.util.ArrayList;

public class ScaleArpeggioDialog extends AppCompatDialog implements View.OnClickListener, FluidSynth.PositionChangedListener {
    private Track track;
    private boolean playing = false;
    private Button playButton;
    private ScaleLookupFragmentActivity activity;
    private MidiPlayer player;
    /**
     * Scale index for each track item, in the same order as the track's list; count-in items use
     * 0.
     */
    private ArrayList noteIndices;
    private Scale scale;

    private NumberPicker fromPicker;
    private NumberPicker toPicker;
    private NumberPicker tempoPicker;
    private NumberPicker countInPicker;
    private TextView rangeText;
    private GrandStaffView staffView;
    private SharedPreferences prefs;

    public ScaleArpeggioDialog(ScaleLookupFragmentActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    /**
     * Keeps at most the first two characters of a name; a five-character name becomes its first
     * two, and shorter names pass through.
     */
    private String firstTwoChars(String input) {
        if (input.length() > 2) {
            return input.substring(0, 2);
        }
        return input;
    }

    /**
     * Each put is committed at once on the shared editor, so the four keys are written
     * synchronously; closing can run this several times with the same values.
     */
    private void savePreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("from", fromPicker.getValue()).commit();
        editor.putInt("to", toPicker.getValue()).commit();
        editor.putInt("tempo", tempoPicker.getValue()).commit();
        editor.putInt("count-in", countInPicker.getValue()).commit();
    }

    /**
     * Does nothing unless a track is playing, and leaves the playing flag and the button text
     * untouched.
     */
    private void stopPlayback()
    {
        if (playing)
        {
            player.stopTrack();
            if (track != null) {
                track.reset();
            }
        }
    }

    /**
     * Stop half of the play toggle. It rewinds the track and shows the scale's first note at the
     * octave of the first item. It reads the track's first item, which exists because playing only
     * becomes true after a non-empty track was loaded.
     */
    private void resetPlayback() {
        noteIndices.clear();
        playButton.setText(activity.getResources().getString(ResourceIdTable.playText));
        player.stopTrack();
        track.reset();
        rangeText.setText(firstTwoChars(scale.getSemitones()[0].getName()) + ((TrackItem)track.getList().get(0)).getOctave());
        staffView.showScoreAtIndex(scale, 0, ((TrackItem)track.getList().get(0)).getOctave());
        playing = false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds2.playButton) {
            // While not playing, play starts only when the upper octave is at least the lower one,
            // and otherwise the click is ignored; while playing, the click always stops.
            if (playing || toPicker.getValue() >= fromPicker.getValue()) {
                if (!playing) {
                    noteIndices.clear();
                    playButton.setText(activity.getResources().getString(ResourceIdTable.stopText));

                    // A fresh track for each start, with four beats per measure at the picked
                    // tempo and play-once turned off.
                    track = new Track(tempoPicker.getValue(), 4);
                    track.setPlayOnce(false);

                    // Count-in beats on the root note
                    for (int i = 0; i < countInPicker.getValue(); i++) {
                        track.addItem(new int[]{activity.getCurrentDisplayScale().getRoot().getValue()}, fromPicker.getValue(), 1);
                        noteIndices.add(0);
                    }

                    // Ascending run, the octave's last note is left to the next octave
                    for (int octaveIndex = fromPicker.getValue(); octaveIndex < toPicker.getValue(); octaveIndex++) {
                        for (int i = 0; i < activity.getCurrentDisplayScale().getSemitones().length - 1; i++) {
                            track.addItem(new int[]{activity.getCurrentDisplayScale().getSemitoneValues()[i]}, octaveIndex, 1);
                            noteIndices.add(i);
                        }
                    }

                    // Descending run, starting from the top root
                    for (int octaveIndex = toPicker.getValue() - 1; octaveIndex >= fromPicker.getValue(); octaveIndex--) {
                       // Only the highest octave of the descent adds the root one octave up, so
                       // the top note sounds once.
                       if (octaveIndex == toPicker.getValue() - 1) {
                           track.addItem(new int[]{activity.getCurrentDisplayScale().getSemitoneValues()[0]}, octaveIndex + 1, 1);
                           noteIndices.add(0);
                       }

                        for (int i = activity.getCurrentDisplayScale().getSemitoneValues().length - 2; i >= 0; i--) {
                            track.addItem(new int[]{activity.getCurrentDisplayScale().getSemitoneValues()[i]}, octaveIndex, 1);
                            noteIndices.add(i);
                        }
                    }

                    // With no items, for example equal octaves and no count-in, nothing is loaded
                    // and the label goes back to Play.
                    if (track.Items.length != 0) {
                        player.resumeSynth();
                        player.setPositionChangedListener(this);
                        player.loadTrack(track);
                        playing = true;
                    }
                    else {
                        playButton.setText(activity.getResources().getString(ResourceIdTable.playText));
                    }
                }
                else {
                    resetPlayback();
                }
            }
        } else if (view.getId() == ResourceIds2.cancelButton) {
            // Cancel stops playback and saves before closing; dismiss then fires the dismiss
            // listener, which saves again.
            stopPlayback();
            savePreferences();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(activity.getResources().getString(ResourceIdTable.playText) + " " + activity.getScaleTitle());
        this.setContentView(LayoutIds.layoutScaleArpeggio);
        scale = activity.getCurrentDisplayScale();
        // The -1 default used below means a key was never stored.
        prefs = getContext().getSharedPreferences("scales_arpeggio", Context.MODE_PRIVATE);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                savePreferences();
            }
        });

        Button cancelButton = (Button)findViewById(ResourceIds2.cancelButton);
        cancelButton.setOnClickListener(this);
        playButton = (Button)findViewById(ResourceIds2.playButton);
        playButton.setOnClickListener(this);
        TextView rootLabel = (TextView)findViewById(ResourceIds2.rootNoteText);
        rootLabel.setText(activity.getCurrentDisplayScale().getRoot().getName());

        rangeText = (TextView)findViewById(ResourceIds2.currentNoteText);

        fromPicker = (NumberPicker)findViewById(ResourceIds2.fromOctavePicker);
        fromPicker.setTextColor(ContextCompat.getColor(getContext(), StringIds2.textColor));
        fromPicker.setCumstomPrefixText(activity.getCurrentDisplayScale().getRoot().getName());
        if (prefs.getInt("from", -1) == -1) {
            // With nothing stored, the picker keeps its layout default.
            fromPicker.setValue(fromPicker.getValue());
        }
        else {
            fromPicker.setValue(prefs.getInt("from", -1));
        }
        toPicker = (NumberPicker)findViewById(ResourceIds2.toOctavePicker);
        toPicker.setTextColor(ContextCompat.getColor(getContext(), StringIds2.textColor));
        toPicker.setCumstomPrefixText(activity.getCurrentDisplayScale().getRoot().getName());
        if (prefs.getInt("to", -1) == -1) {
            toPicker.setValue(toPicker.getValue());
        }
        else {
            toPicker.setValue(prefs.getInt("to", -1));
        }

        tempoPicker = (NumberPicker)findViewById(ResourceIds2.arpeggioTempoPicker);
        tempoPicker.setTextColor(ContextCompat.getColor(getContext(), StringIds2.textColor));
        if (prefs.getInt("tempo", -1) != -1) {
            tempoPicker.setValue(prefs.getInt("tempo", -1));
        }

        countInPicker = (NumberPicker)findViewById(ResourceIds2.countInPicker);
        countInPicker.setTextColor(ContextCompat.getColor(getContext(), StringIds2.textColor));
        if (prefs.getInt("count-in", -1) != -1) {
            countInPicker.setValue(prefs.getInt("count-in", -1));
        }

        staffView = (GrandStaffView) findViewById(ResourceIds2.grandStaff);
        Semitone firstSemitone = activity.getCurrentDisplayScale().getSemitones()[0];

        rangeText.setText(firstTwoChars(firstSemitone.getName()) + fromPicker.getValue());

        staffView.showScore(activity.getCurrentDisplayScale());

        noteIndices = new ArrayList();
        // Stops whatever the shared player was playing before the dialog opened.
        player = AppContainer.getInstance().getNotifier();
        player.stopTrack();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering keeps the player from calling back into this dialog after its views are
        // gone; the null check covers a detach before onCreate finished.
        if (player != null) {
            stopPlayback();
            player.setPositionChangedListener(null);
        }
        savePreferences();
    }

    @Override
    public void onTrackItemPositionChanged(final int position) {
        // Moves to the UI thread before touching views. The same position indexes both noteIndices
        // and the track list, which were filled together; any exception, such as a position past
        // either list, is swallowed and the display stays as it was.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    staffView.showScoreAtIndex(scale,
                            (int)noteIndices.get(position),
                            ((TrackItem)track.getList().get(position)).getOctave());
                    rangeText.setText(firstTwoChars(
                            scale.getSemitones()[(int)noteIndices.get(position)].getName()) +
                            ((TrackItem)track.getList().get(position)).getOctave());
                }
                catch (Exception e) {

                }
            }
        });
    }

    /**
     * Same as the one-argument constructor, with an explicit dialog theme.
     */
    public ScaleArpeggioDialog(ScaleLookupFragmentActivity activity, int theme)
    {
        super(activity, theme);
        this.activity = activity;
    }

}
