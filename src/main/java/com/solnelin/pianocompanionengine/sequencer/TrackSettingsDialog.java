/*
 * Edits the beats per measure and the tempo of the hosting ChordProgressionActivity's track, and
 * shows the track's scale. onCreate wires the buttons and ends with refreshLabels, which loads the
 * pickers and the scale label from the track. OK copies the pickers back into the track and asks
 * the activity to refresh its tempo; Cancel just closes. Tapping the scale button or the scale
 * label starts the scale lookup screen for a result and leaves this dialog open. setupSeekBar,
 * setTempoValue and refreshLabels all need onCreate to have run first.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.ChordTextHelper;
import com.solnelin.pianocompanionengine.IconDrawables;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.StringIds2;
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.view.NumberPicker;

public class TrackSettingsDialog extends AppCompatDialog implements View.OnClickListener {
    private ChordProgressionActivity activity;
    private NumberPicker beatsPicker;
    private NumberPicker tempoPicker;
    private TextView scaleLabel;

    private SeekBar tempoSeekBar = null;


    public TrackSettingsDialog(ChordProgressionActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    /**
     * The pickers always follow the track, but the scale label is only updated for a scale id of 1
     * or more; below that, it keeps the text it had.
     */
    public void refreshLabels()
    {
        beatsPicker.setValue(activity.track.getBeatsPerMeasure());
        tempoPicker.setValue(activity.track.getTempo());
        int scaleId = activity.track.getScaleId();
        if (scaleId < 1)
        {
            return;
        }
        Semitone baseSemitone = activity.track.getScaleSemitone();
        ScaleService scaleService = AppContainer.getInstance().getSettingsStore();
        // The stored scale is looked up by id and transposed to the track's root semitone before
        // it is named.
        Scale scale = scaleService.transposeScale(scaleService.findScaleById(scaleId), baseSemitone);
        scaleLabel.setText(scale.getRoot().getName() + " " + ScaleService.Companion.formatScaleInfo(scale));
    }

    /**
     * Leaves the slider untouched while tempoSeekBar is null. Otherwise it shows the slider with
     * range 0 to 170 and progress starting at the picker's tempo; turning progress back into a
     * tempo is left to the given listener.
     */
    public void setupSeekBar(SeekBar.OnSeekBarChangeListener listener) {
        if (tempoSeekBar != null)
        {
            tempoSeekBar.setVisibility(View.VISIBLE);
            tempoSeekBar.setMax(170);
            tempoSeekBar.setProgress(tempoPicker.getValue());
            tempoSeekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public void setTempoValue(int tempoValue)
    {
        tempoPicker.setValue(tempoValue);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds2.scaleSelectButton || view.getId() == ResourceIds2.scaleText) {
            // The dialog stays open while the scale is being picked
            Intent intent = new Intent(activity, ScaleLookupFragmentActivity.class);
            // select_mode is set to true. The current scale id and root are added only when the id
            // is above 0, and request code 300 tags the launch from the activity.
            intent.putExtra("select_mode", true);
            if (activity.track.getScaleId() > 0) {
                BaseActivity.Companion.putSemitoneExtra(intent, "rootId", activity.track.getScaleSemitone());
                intent.putExtra("scaleId", activity.track.getScaleId());
            }
            ChordTextHelper.startActivityForResultSafely(intent, activity, 300);
            return;
        }
        else if (view.getId() == ResourceIds2.okButton){
            // Writes straight into the activity's live track, then refreshTempo lets the activity
            // respond to the new tempo.
            Track track = activity.track;
            track.setBeatsPerMeasure(beatsPicker.getValue());
            track.setTempo(tempoPicker.getValue());
            activity.refreshTempo();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(ResourceIdTable.trackSettingsTitle);
        this.setContentView(LayoutIds.layoutTrackSettings);

        Button cancelButton = findViewById(ResourceIds2.cancelButton);
        cancelButton.setOnClickListener(this);

        Button saveButton = findViewById(ResourceIds2.okButton);
        saveButton.setOnClickListener(this);

        ImageButton linkButton = findViewById(ResourceIds2.scaleSelectButton);
        linkButton.setImageDrawable(IconDrawables.createColoredIconV(35, ContextCompat.getColor(getContext(), StringIds2.textColor)));
        linkButton.setOnClickListener(this);

        beatsPicker = findViewById(ResourceIds2.beatsPerMeasurePicker);
        tempoPicker = findViewById(ResourceIds2.tempoPicker);
        scaleLabel = findViewById(ResourceIds2.scaleText);
        scaleLabel.setOnClickListener(this);

        tempoSeekBar = findViewById(ResourceIds2.tempoSeekBar);

        refreshLabels();
    }
}
