/*
 * Lets the user pick a grid column count with a seek bar and a cell display mode with a radio
 * group, holding both in fields while the dialog is open. onCreate seeds the controls from the
 * constructor values, and onProgressChanged and CellModeListener update the fields as the user
 * edits. On OK, onClick writes both values to shared preferences and, if an activity was given and
 * it has a grid fragment, applies them to that fragment. Every click on OK or Cancel dismisses the
 * dialog, so Cancel discards the edits.
 */
package app.chords.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;
import com.solnelin.pianocompanionengine.sequencer.TrackItemGridFragment;

import core.AppPreferences;

/**
 * Dialog for customizing chord progression grid layout settings.
 * <p>
 * Allows users to configure:
 * <ul>
 *   <li>Column count (1-6 columns)</li>
 *   <li>Cell display mode (Name+Piano, Large Piano, Name Only)</li>
 * </ul>
 * Changes are saved to shared preferences and applied to the
 * {@link ChordProgressionActivity} on OK.
 *
 * @see CellMode
 * @see TrackItemGridFragment
 */
public final class CustomizeDialog extends AppCompatDialog
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Passed to the dialog superclass and used to reach shared preferences; activity is the
     * separate, nullable target the settings are applied to.
     */
    public final ChordProgressionActivity context;
    public final ChordProgressionActivity activity;
    /**
     * Holds 1 to 6 once the user moves the seek bar; until then it is whatever value the
     * constructor received.
     */
    public int columnCount;
    public SeekBar columnSeekBar;
    public TextView columnCountView;
    public RadioGroup cellModeGroup;
    public CellMode cellMode;

    /**
     * @param context activity context for theming and display
     * @param columnCount current column count
     * @param cellMode current cell display mode
     * @param activity activity to apply settings to, may be null
     */
    public CustomizeDialog(
            ChordProgressionActivity context,
            int columnCount,
            CellMode cellMode,
            ChordProgressionActivity activity) {
        super(context, 0);
        this.context = context;
        this.columnCount = columnCount;
        this.cellMode = cellMode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            int columnCount = this.columnCount;
            CellMode cellMode = this.cellMode;
            SharedPreferences preferences = AppPreferences.getPreferences(context);
            // Each value goes through its own editor and apply(), which writes to disk
            // asynchronously.
            preferences.edit().putInt("chord_progression_column_count", columnCount).apply();
            // cellMode must not be null here because name() is called on it; it is the constructor
            // value unless the radio group changed it.
            preferences.edit().putString("chord_progression_cell_mode", cellMode.name()).apply();
            ChordProgressionActivity activity = this.activity;
            if (activity != null) {
                activity.Log("Applying cell mode: " + this.cellMode.name());
                TrackItemGridFragment fragment = activity.getTrackGridFragment();
                if (fragment != null) {
                    fragment.setColumnCount(this.columnCount);
                    fragment.setCellMode(this.cellMode);
                }
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.customize);
        setContentView(R.layout.dialog_customize);
        columnSeekBar = findViewById(R.id.sbColumnCount);
        columnCountView = findViewById(R.id.tvColumnCount);
        cellModeGroup = findViewById(R.id.rgCellMode);
        Button okButton = findViewById(R.id.btnOk);
        Button cancelButton = findViewById(R.id.btnCancel);

        // If the layout lacks any expected view, the dialog closes at once and no listeners are
        // attached, so nothing is saved.
        if (columnSeekBar == null || columnCountView == null ||
                cellModeGroup == null || okButton == null || cancelButton == null) {
            dismiss();
            return;
        }

        // Column count: 1-6, mapped to seekBar range 0-5
        columnSeekBar.setMax(5);
        // A count of 3 becomes progress 2, and counts of 0 or below clamp to 0; the label still
        // shows the raw count until the bar moves.
        columnSeekBar.setProgress(Math.max(0, columnCount - 1));
        columnCountView.setText(String.valueOf(columnCount));
        // Attached after the initial setProgress, so seeding the bar does not rewrite columnCount.
        columnSeekBar.setOnSeekBarChangeListener(this);

        // Cell mode
        switch (cellMode) {
            case NAME_PIANO:
                cellModeGroup.check(R.id.rbNamePiano);break;
            case LARGE_PIANO:
                cellModeGroup.check(R.id.rbLargePiano); break;
            case NAME_ONLY:
                cellModeGroup.check(R.id.rbNameOnly); break;
            default:
                break;
        }
        // Set after check() for the same reason: the initial selection leaves cellMode as it was
        // passed in.
        cellModeGroup.setOnCheckedChangeListener(new CellModeListener(this));

        // OK/Cancel buttons
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 to 5 maps to 1 to 6 columns; for example, progress 3 stores 4 and shows "4".
        columnCount = progress + 1;
        TextView tv = columnCountView;
        if (tv != null) {
            tv.setText(String.valueOf(columnCount));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
