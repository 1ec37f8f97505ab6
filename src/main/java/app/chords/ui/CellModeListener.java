/*
 * Maps a selection in the cell-mode radio group onto the cellMode field of the owning
 * CustomizeDialog, which keeps it until OK saves it; an id other than the three known radio
 * buttons leaves the field unchanged.
 */
package app.chords.ui;

import android.widget.RadioGroup;

import com.solnelin.pianochords.R;

public final class CellModeListener implements RadioGroup.OnCheckedChangeListener {
    public final CustomizeDialog dialog;

    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        CustomizeDialog dialog = this.dialog;
        if (checkedId == R.id.rbNamePiano) {
            dialog.cellMode = CellMode.NAME_PIANO;
        } else if (checkedId == R.id.rbLargePiano) {
            dialog.cellMode = CellMode.LARGE_PIANO;
        } else if (checkedId == R.id.rbNameOnly) {
            dialog.cellMode = CellMode.NAME_ONLY;
        }
    }

    public CellModeListener(CustomizeDialog dialog) {
        this.dialog = dialog;
    }
}
