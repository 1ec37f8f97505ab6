/*
 * A preference row that shows a tempo label and a seek bar from 0 to 200, starting at the tempo
 * stored in AppSettings. onCreateView also loads the scale with id 268, transposed to C, into the
 * scale field. Seek bar changes go to a SeekBarListener built with this preference, which can use
 * the label, the bar and the scale fields.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.Semitone;

public class ScalesTempoPreference extends Preference {
    public static final int defaultValue = 0;

    final public LayoutInflater inflater;
    public final Context context;
    public SeekBar tempoSeekBar;
    public Scale scale;
    public TextView tempoLabel;
    /**
     * The value 90 is replaced by the stored tempo in onCreateView.
     */
    public int tempo = 90;
    public android.os.AsyncTask<?, ?, ?> tempoListener = null;

    public ScalesTempoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final void updateLabel(int tempo) {
        // The label is the text of R.string.tempo, then ": ", then the number.
        tempoLabel.setText(context.getText(R.string.tempo) + ": " + tempo);
    }

    @Override
    public final View onCreateView(ViewGroup parent) {
        // The superclass view is discarded; the custom layout below is returned instead.
        super.onCreateView(parent);
        View view = inflater.inflate(R.layout.scales_tempo_preference, parent, false);
        scale = ScaleService.Companion.transposeScale(AppContainer.INSTANCE.chordBuilder.getScaleById(268), Semitone.C);
        tempo = AppSettings.instance.tempo;

        tempoLabel = view.findViewById(R.id.title);
        updateLabel(tempo);

        tempoSeekBar = view.findViewById(R.id.seekbar);
        // Progress is the tempo itself; SeekBar clamps any stored value above 200 to 200.
        tempoSeekBar.setMax(200);
        tempoSeekBar.setProgress(tempo);
        tempoSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));
        return view;
    }
}
