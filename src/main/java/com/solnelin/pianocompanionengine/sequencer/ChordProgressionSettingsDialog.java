/*
 * Lets the user choose a column count and a cell display mode for a chord progression grid, and
 * keeps both in the default shared preferences. The constructor seeds the dialog with the current
 * values. onCreate copies them into a slider and a radio group, whose listeners update the fields
 * as the user edits. Only the OK button writes the fields to preferences and reports them to the
 * listener, and a click on either button dismisses. The static getters read back the same keys
 * that savePreferences writes, so the key strings must stay identical in both places.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.preference.PreferenceManager;

import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.LayoutIds;

public class ChordProgressionSettingsDialog extends AppCompatDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final Context context;
    private final SettingsListener listener;
    /**
     * Holds the constructor's value until the slider moves, then always progress plus one.
     */
    private int columnCount;
    private CellMode cellMode;

    private SeekBar columnSlider;
    private TextView columnCountText;
    private RadioGroup cellModeGroup;

    public enum CellMode {
        NAME_PIANO,
        LARGE_PIANO,
        NAME_ONLY
    }

    public interface SettingsListener {
        void onSettingsChanged(int columnCount, CellMode cellMode);
    }

    public ChordProgressionSettingsDialog(Context context, int columnCount, CellMode cellMode, SettingsListener listener) {
        super(context);
        this.context = context;
        this.columnCount = columnCount;
        this.cellMode = cellMode;
        this.listener = listener;
    }

    /**
     * Falls back to NAME_PIANO when nothing is stored; a stored string that names no constant
     * makes valueOf throw IllegalArgumentException.
     */
    public static CellMode getCellMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String modeName = prefs.getString("chord_progression_cell_mode", CellMode.NAME_PIANO.name());
        return CellMode.valueOf(modeName);
    }

    public static int getColumnCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to three columns when nothing is stored.
        return prefs.getInt("chord_progression_column_count", 3);
    }

    /**
     * Each value goes through its own editor and is applied asynchronously, under the keys the
     * static getters read.
     */
    private void savePreferences(int columnCount, CellMode cellMode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putInt("chord_progression_column_count", columnCount)
                .apply();
        prefs.edit()
                .putString("chord_progression_cell_mode", cellMode.name())
                .apply();
    }

    @Override
    public void onClick(View view) {
        // Any other button, here Cancel, only dismisses, so the edited fields reach neither
        // preferences nor the listener.
        if (view.getId() == ResourceIds2.okButton) {
            savePreferences(columnCount, cellMode);
            if (listener != null) {
                listener.onSettingsChanged(columnCount, cellMode);
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(ResourceIdTable.chordProgressionSettingsTitle);
        this.setContentView(LayoutIds.layoutChordProgressionSettings);

        columnSlider = findViewById(ResourceIds2.columnCountSeekBar);
        columnCountText = findViewById(ResourceIds2.columnCountText);
        cellModeGroup = findViewById(ResourceIds2.cellModeGroup);
        Button saveButton = findViewById(ResourceIds2.okButton);
        Button cancelButton = findViewById(ResourceIds2.cancelButton);

        // If the layout lacks any expected view, the dialog closes at once instead of failing
        // later on a null.
        if (columnSlider == null || columnCountText == null || cellModeGroup == null
                || saveButton == null || cancelButton == null) {
            dismiss();
            return;
        }

        // The slider is zero based, the column count starts at one
        columnSlider.setMax(5);
        columnSlider.setProgress(Math.max(0, columnCount - 1));
        columnCountText.setText(String.valueOf(columnCount));
        // Registered after the initial setProgress, so that call does not pass through
        // onProgressChanged and rewrite columnCount.
        columnSlider.setOnSeekBarChangeListener(this);

        switch (cellMode) {
            case NAME_PIANO:
                cellModeGroup.check(ResourceIds2.cellModeNamePiano);
                break;
            case LARGE_PIANO:
                cellModeGroup.check(ResourceIds2.cellModeLargePiano);
                break;
            case NAME_ONLY:
                cellModeGroup.check(ResourceIds2.cellModeNameOnly);
                break;
        }
        // Set after the initial check, so only later selections reach it; an id matching none of
        // the three leaves cellMode unchanged.
        cellModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == ResourceIds2.cellModeNamePiano) {
                cellMode = CellMode.NAME_PIANO;
            } else if (checkedId == ResourceIds2.cellModeLargePiano) {
                cellMode = CellMode.LARGE_PIANO;
            } else if (checkedId == ResourceIds2.cellModeNameOnly) {
                cellMode = CellMode.NAME_ONLY;
            }
        });

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags and programmatic changes alike; progress 5 gives 6 columns, shown at once
        // in the label.
        columnCount = progress + 1;
        if (columnCountText != null) {
            columnCountText.setText(String.valueOf(columnCount));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
