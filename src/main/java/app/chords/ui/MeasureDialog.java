/*
 * Edits a chord-progression track's beats per measure and tempo, shows its scale, and opens a
 * scale lookup screen for choosing another one. The activity field must be set before the dialog
 * is shown, because onCreate calls refresh, which reads the activity's track; refresh can also be
 * called again to reload the pickers and the scale text. OK writes both picker values to the track
 * and asks the activity to refresh its tempo, and Cancel only dismisses. The scale button or the
 * scale text starts the lookup screen in select mode and leaves the dialog open.
 */
package app.chords.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.IconFactory;
import com.solnelin.pianocompanionengine.ProGate;
import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity;
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.view.NumberPicker;

import compat.ColorResolver;

public final class MeasureDialog extends AppCompatDialog implements View.OnClickListener {
    public TextView scaleView;
    public NumberPicker tempoPicker;
    public SeekBar tempoSeekBar;
    public NumberPicker measurePicker;

    public ChordProgressionActivity activity;

    public MeasureDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Measure and tempo are copied from the track on every call, but the scale text is updated
     * only for a scale id of 1 or more; otherwise it keeps whatever it showed before.
     */
    public void refresh() {
        ChordProgressionActivity activity = this.activity;
        this.measurePicker.setValue(activity.track.getBeatsPerMeasure());
        this.tempoPicker.setValue(activity.track.getTempo());
        int scaleId = activity.track.getScaleId();
        if (scaleId < 1) {
            return;
        }
        Semitone semitone = activity.track.getScaleSemitone();
        // The stored scale is looked up by id and transposed to the track's root; then its root
        // name and display name are joined with a space.
        Scale scale = AppContainer.INSTANCE.chordBuilder.getScaleById(scaleId);
        Scale transposedScale = ScaleService.transposeScale(scale, semitone);
        this.scaleView.setText(transposedScale.root.getName() + " " + ScaleCatalog.getScaleDisplayName(transposedScale));
    }

    public void onClick(View v) {
        ChordProgressionActivity activity = this.activity;
        // Any click other than on the scale button or the scale text ends the dialog, and only OK
        // saves the picker values first.
        if (v.getId() != R.id.btnScaleLookup && v.getId() != R.id.tvScale) {
            if (v.getId() == R.id.btnOk) {
                Track track = activity.track;
                track.setBeatsPerMeasure(this.measurePicker.getValue());
                track.setTempo(this.tempoPicker.getValue());
                activity.refreshTempo();
            }
            dismiss();
            return;
        }
        Intent intent = new Intent(activity, ScaleLookupFragmentActivity.class);
        intent.putExtra("select_mode", true);
        // The current scale id and root are added only when a scale is set; with an id of 0 or
        // less the intent carries just the select flag.
        if (activity.track.getScaleId() > 0) {
            Semitone semitone = activity.track.getScaleSemitone();
            ProGate.putSemitoneExtra(intent, "rootId", semitone);
            intent.putExtra("scaleId", activity.track.getScaleId());
        }
        UiHelper.startActivityForResultWithTransition(activity, intent, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.measure);
        setContentView(R.layout.chordprogression_measure);
        ((Button) this.findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnOk)).setOnClickListener(this);
        ImageButton btnScaleLookup = this.findViewById(R.id.btnScaleLookup);
        btnScaleLookup.setImageDrawable(IconFactory.glyphIcon(
                35, ColorResolver.getColor(this.getContext(), R.color.pc_ink)));
        btnScaleLookup.setOnClickListener(this);
        this.measurePicker = (NumberPicker) this.findViewById(R.id.etMeasure);
        this.tempoPicker = (NumberPicker) this.findViewById(R.id.etTempo);
        this.scaleView = (TextView) this.findViewById(R.id.tvScale);
        this.tempoSeekBar = (SeekBar) this.findViewById(R.id.sbTempoMeasure);
        this.scaleView.setOnClickListener(this);
        this.refresh();
    }
}
